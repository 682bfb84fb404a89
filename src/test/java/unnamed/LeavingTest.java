/*
 * Starts the MIDlet and checks that SOFT2 ends the scene and the MIDlet, leaving no image memory
 * counted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import MILE.MILEENTRY;

public class LeavingTest
{
	@Test
	public void soft2EndsTheSceneAndTheMidlet() throws Exception
	{
		MainCanvas	canvas	= Handset.start();
		
		canvas.keyPressed( MainCanvas.IK_SOFT2 );
		Handset.waitFor( () -> MILEENTRY.instance == null );
		assertEquals( 0, canvas.imageMemory );
	}
}
