/*
 * Starts the MIDlet and checks sound: fire queues effect 0, which plays and stops the tune;
 * soundOn 0 drops queued effects; a queued effect stays pending for twenty updates and is then
 * stopped; the tune loops until stopTune, hideNotify or musicEnabled 0 ends or prevents it; a
 * missing sound leaves a slot without breaking the loop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

public class SoundTest
{
	static MainCanvas	canvas;
	
	@BeforeClass
	public static void start() throws Exception
	{
		canvas	= Handset.start();
	}
	
	@Test
	public void fireStartsTheEffect() throws Exception
	{
		Player	shot	= canvas.scene.sounds[ 0 ].player;
		
		canvas.playTune();
		canvas.keyPressed( MainCanvas.IK_FIRE );
		// Waits until the effect has played and the queue is empty, which is -1.
		Handset.waitFor( () -> shot.getMediaTime() > 0 && canvas.pendingSound == -1 );
		canvas.keyReleased( MainCanvas.IK_FIRE );
		assertNull( canvas.tune );
		
		GameScene.soundOn	= 0;
		canvas.queueSound( 0 );
		GameScene.soundOn	= 1;
		assertEquals( -1, canvas.pendingSound );
		
		Handset.pause();
		try
		{
			shot.setMediaTime( 0 );
			shot.start();
			canvas.pendingSound		= 0;
			canvas.soundPlaying		= 1;
			// Twenty updates keep effect 0 pending; the twenty-first clears it and stops the
			// player.
			for( int i = 0; i < 20; i++ )
				canvas.updateSound();
			assertEquals( 0, canvas.pendingSound );
			canvas.updateSound();
			assertEquals( -1, canvas.pendingSound );
			assertEquals( 0, canvas.soundPlaying );
			// Stopped: the half-second effect's time stands still.
			long	time	= shot.getMediaTime();
			Thread.sleep( 100 );
			assertEquals( time, shot.getMediaTime() );
		}
		finally
		{
			Handset.resume();
		}
	}
	
	@Test
	public void tuneLoopsUntilStopped() throws Exception
	{
		canvas.stopTune();
		canvas.playTune();
		
		Player	first	= canvas.tune.player;
		// Longer than the tune: looping keeps it playing.
		Thread.sleep( 1500 );
		// Still started after 1.5 seconds, so the tune loops.
		assertEquals( Player.STARTED, first.getState() );
		
		canvas.stopTune();
		assertNull( canvas.tune );
		// Each playTune after stopTune makes a new player.
		assertEquals( Player.CLOSED, first.getState() );
		canvas.playTune();
		assertNotSame( first, canvas.tune.player );
		canvas.hideNotify();
		assertNull( canvas.tune );
		
		canvas.musicEnabled	= 0;
		canvas.playTune();
		canvas.musicEnabled	= 1;
		assertNull( canvas.tune );
	}
	
	@Test
	public void missingSoundLeavesAnEmptySlot() throws Exception
	{
		// loadSound stores the slot it returns in sounds[1].
		AudioClip	clip	= canvas.loadSound( 1, "/sound/none.wav" );
		int			frame	= canvas.frameCount;
		
		assertSame( clip, canvas.scene.sounds[ 1 ] );
		// A handset leaves clip.player null; MicroEmulator gives one, which the failed load closes.
		Handset.waitFor( () -> canvas.frameCount > frame + 2 );
	}
}
