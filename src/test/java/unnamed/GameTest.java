/*
 * Starts the MIDlet once in the Headless host and checks the running scene on the handset's
 * 132*176 screen: what a frame draws, how keys move the player and the camera, that setting
 * frameFlag rebuilds the scene, and the MainCanvas drawing, image, resource and camera helpers.
 * All tests share one canvas whose frame loop runs on its own thread, so each test either polls
 * with Handset.waitFor or pauses the loop before it calls drawing or key methods itself, and
 * resumes it in a finally block so the next test finds the loop running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import MILE.MILEENTRY;

public class GameTest
{
	/**
	 * The ten frames' w*h*4: three 16*16 D frames and seven 264*310 L frames.
	 */
	final static int	SCENE_MEMORY	= 3 * 16 * 16 * 4 + 7 * 264 * 310 * 4;
	
	static MainCanvas	canvas;
	
	@BeforeClass
	public static void start() throws Exception
	{
		canvas	= Handset.start();
	}
	
	/**
	 * Reads one pixel and drops the alpha byte, so colours compare as plain 0xRRGGBB.
	 */
	static int rgb( Sprite sprite, int x, int y )
	{
		int	pixel[]	= new int[ 1 ];
		
		sprite.img.getRGB( pixel, 0, 1, x, y, 1, 1 );
		return pixel[ 0 ] & 0xFFFFFF;
	}
	
	/**
	 * Counts the pixels of one colour over the whole image, ignoring alpha.
	 */
	static int count( Image img, int rgb )
	{
		int	pixels[]	= new int[ img.getWidth() * img.getHeight() ],
			n			= 0;
		
		img.getRGB( pixels, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight() );
		for( int i = 0; i < pixels.length; i++ )
			if( ( pixels[ i ] & 0xFFFFFF ) == rgb )	n++;
		return n;
	}
	
	@Test
	public void startsAndDrawsTheScene() throws Exception
	{
		int	frame	= canvas.frameCount;
		
		assertNotNull( MILEENTRY.instance );
		// Waits for three more frames, so the scene's images are loaded before the memory total is
		// read.
		Handset.waitFor( () -> canvas.frameCount > frame + 2 );
		// 3*1024 + 7*327360 = 2294592 bytes, so exactly the ten scene frames are counted as
		// loaded.
		assertEquals( SCENE_MEMORY, canvas.imageMemory );
		
		// Paused, the loop cannot draw while this thread paints and calls drawFrame.
		Handset.pause();
		try
		{
			Image	shown	= Image.createImage( 132, 176 ),
					drawn	= Image.createImage( 132, 176 );
			
			// paint copies what the host shows; drawFrame draws a new frame.
			canvas.paint( shown.getGraphics() );
			canvas.drawFrame( drawn.getGraphics() );
			showsTheScene( shown );
			showsTheScene( drawn );
		}
		finally
		{
			Handset.resume();
		}
	}
	
	/**
	 * The band above the view is black, the world fills the view and the player is whole in it.
	 */
	static void showsTheScene( Image screen )
	{
		// 176 - 155 leaves a 21-row black band; the view is 132*155 and holds 256 red player
		// pixels, and the blue world fills the rest.
		assertEquals( 132 * 21, count( screen, 0x000000 ) );
		assertEquals( 16 * 16, count( screen, 0xFF0000 ) );
		assertEquals( 132 * 155 - 16 * 16, count( screen, 0x0000FF ) );
	}
	
	@Test
	public void keysMoveThePlayerAndTheCameraFollows() throws Exception
	{
		// Held right, the player stops at 264 - 16 = 248 and the camera at the world's right edge,
		// 264 - 132 = 132.
		canvas.keyPressed( MainCanvas.IK_RIGHT );
		Handset.waitFor( () -> GameScene.playerX == 264 - 16 && MainCanvas.cameraX == 264 - 132 );
		canvas.keyReleased( MainCanvas.IK_RIGHT );
		
		canvas.keyPressed( MainCanvas.IK_UP );
		Handset.waitFor( () -> GameScene.playerY == 0 && MainCanvas.cameraY == 0 );
		canvas.keyReleased( MainCanvas.IK_UP );
		
		// 4 is the other left key; away from the edge the camera centres the player.
		canvas.keyPressed( MainCanvas.IK_NUM4 );
		// 8 is half the player's width and 66 half the view's width.
		Handset.waitFor( () -> GameScene.playerX < 150 );
		canvas.keyReleased( MainCanvas.IK_NUM4 );
		// Waits because the loop may still draw a frame after the release.
		Handset.waitFor( () -> MainCanvas.cameraX == GameScene.playerX + 8 - 66 );
		
		Handset.pause();
		try
		{
			canvas.keyPressed( MainCanvas.IK_FIRE );
			// A key counts as pressed only on the first updateKeys after it goes down, and as
			// current while it stays down.
			canvas.updateKeys();
			assertEquals( 1, MainCanvas.pressedKeys[ MainCanvas.K_ANY_FIRE ] );
			canvas.updateKeys();
			assertEquals( 0, MainCanvas.pressedKeys[ MainCanvas.K_ANY_FIRE ] );
			assertEquals( 1, MainCanvas.currentKeys[ MainCanvas.K_ANY_FIRE ] );
			
			// Hiding the canvas clears held keys, so none stays down after the screen comes back.
			canvas.hideNotify();
			canvas.updateKeys();
			assertEquals( 0, MainCanvas.currentKeys[ MainCanvas.K_ANY_FIRE ] );
		}
		finally
		{
			Handset.resume();
		}
	}
	
	@Test
	public void frameFlagStartsAFreshScene() throws Exception
	{
		Sprite	old[]	= GameScene.framesL,
				first	= old[ 0 ];
		
		// The loop frees the old frames, builds new ones and clears the flag; the unchanged total
		// shows nothing leaked.
		canvas.frameFlag	= 1;
		Handset.waitFor( () -> GameScene.framesL != old && canvas.frameFlag == 0 );
		assertNull( first.img );
		assertEquals( SCENE_MEMORY, canvas.imageMemory );
		assertNotNull( MILEENTRY.instance );
	}
	
	@Test
	public void helpers() throws Exception
	{
		Handset.pause();
		try
		{
			int		memory	= canvas.imageMemory;
			// Both paths load the same 16*16 image, with or without the .png suffix, as the memory
			// total shows.
			Sprite	d		= canvas.loadImage( null, "/D/f1" ),
					png		= canvas.loadImage( null, "/D/f1.png" ),
					screen	= canvas.createImage( null, 132, 176 ),
					quad	= canvas.createImage( null, 2, 2 );
			
			assertEquals( 16, png.w );
			// A missing resource gives null and adds no memory.
			assertNull( canvas.loadImage( null, "/D/none" ) );
			assertEquals( memory + 2 * 16 * 16 * 4 + 132 * 176 * 4 + 2 * 2 * 4, canvas.imageMemory );
			
			// The helpers draw on the static graphics, here the off-screen image.
			MainCanvas.graphics	= screen.img.getGraphics();
			canvas.fillRect( 0, 0, 132, 176, 0x0000FF );
			MainCanvas.drawRect( 10, 10, 5, 5, 0x00FF00 );
			MainCanvas.drawLine( 0, 100, 131, 100, 0xFFFFFF );
			// The outline reaches x + w, so (15, 15) is green and (12, 12) inside stays blue; the
			// 16*16 sprite at 40 covers 40 to 55.
			MainCanvas.drawImageAt( d, 40, 40 );
			assertEquals( 0x00FF00, rgb( screen, 15, 15 ) );
			assertEquals( 0x0000FF, rgb( screen, 12, 12 ) );
			assertEquals( 0xFFFFFF, rgb( screen, 60, 100 ) );
			assertEquals( 0xFF0000, rgb( screen, 55, 55 ) );
			assertEquals( 0x0000FF, rgb( screen, 56, 56 ) );
			
			// quad: red at the top left only.
			Graphics	g	= quad.img.getGraphics();
			g.setColor( 0x0000FF );
			g.fillRect( 0, 0, 2, 2 );
			canvas.blitTo( d, quad, 0, 0, 1, 1, 0, 0 );
			// Where the red pixel lands for flip 0 to 3: bit 1 mirrors, bit 2 turns it upside down.
			int	red[][]	= { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 } };
			for( int flip = 0; flip < 4; flip++ )
			{
				canvas.drawSpriteClipped( quad, 100, 10, 2, 2, 0, 0, flip );
				for( int i = 0; i < 4; i++ )
					assertEquals( "flip " + flip, i == flip ? 0xFF0000 : 0x0000FF, rgb( screen, 100 + red[ i ][ 0 ], 10 + red[ i ][ 1 ] ) );
			}
			
			// renderNow draws a frame on the screen with the keys as they were.
			int	x	= GameScene.playerX;
			canvas.keyPressed( MainCanvas.IK_LEFT );
			canvas.updateKeys();
			// renderNow moves the player one step left, to no less than 0.
			canvas.renderNow();
			canvas.keyReleased( MainCanvas.IK_LEFT );
			canvas.updateKeys();
			assertEquals( Math.max( 0, x - GameScene.SPEED ), GameScene.playerX );
			
			byte	whole[]	= new byte[ 200 ],
					part[]	= new byte[ 10 ];
			// readResource returns the byte count read, up to the buffer's length, and 0 when the
			// resource is missing; byte 1 of a PNG file is 'P'.
			assertEquals( 79, canvas.readResource( "/D/f1.png", whole ) );
			assertEquals( 'P', whole[ 1 ] );
			assertEquals( 10, canvas.readResource( "/D/f1.png", part ) );
			assertEquals( 0, canvas.readResource( "/D/none", whole ) );
			
			// The camera sits half the view, 66 by 77 (155 >> 1), above and left of the point,
			// clamped to 0 and to the bound less the view.
			canvas.centerCamera( 100, 100, 0 );
			assertEquals( 100 - 66, MainCanvas.cameraX );
			assertEquals( 100 - 77, MainCanvas.cameraY );
			canvas.centerCamera( 1000, 1000, 0 );
			assertEquals( 264 - 132, MainCanvas.cameraX );
			assertEquals( 310 - 155, MainCanvas.cameraY );
			canvas.centerCamera( 0, 0, 0 );
			assertEquals( 0, MainCanvas.cameraX );
			// A world smaller than the view: the left and top clamps win.
			canvas.setBounds( 0, 0, 100, 100 );
			canvas.centerCamera( 1000, 1000, 0 );
			assertEquals( 0, MainCanvas.cameraX );
			assertEquals( 0, MainCanvas.cameraY );
			// Restores the scene's world bounds for the other tests.
			canvas.setBounds( 0, 0, 264, 310 );
			
			// freeImage clears the sprite's image and returns null, and freeing all four brings
			// the total back.
			assertNull( canvas.freeImage( d ) );
			assertNull( d.img );
			canvas.freeImage( png );
			canvas.freeImage( screen );
			canvas.freeImage( quad );
			assertEquals( memory, canvas.imageMemory );
		}
		finally
		{
			Handset.resume();
		}
	}
}
