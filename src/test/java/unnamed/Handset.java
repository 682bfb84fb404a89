package unnamed;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.microemu.app.Headless;

import MILE.MILEENTRY;

/**
 * Starts MILE.MILEENTRY in MicroEmulator's Headless host, in this JVM, with the handset profile.
 */
final class Handset
{
	static MainCanvas start() throws Exception
	{
		Headless.main( new String[] { "--appclassloader", "system", "--device", "handset/device.xml", "MILE.MILEENTRY" } );
		waitFor( () -> MainCanvas.instance.frameCount > 2 );
		return MainCanvas.instance;
	}
	
	static void waitFor( BooleanSupplier done ) throws InterruptedException
	{
		long	end	= System.currentTimeMillis() + 10000;
		
		while( !done.getAsBoolean() )
		{
			if( System.currentTimeMillis() > end )	throw new AssertionError( "timed out" );
			Thread.sleep( 10 );
		}
	}
	
	/**
	 * Shows another screen, so the frame loop draws nothing until resume.
	 */
	static void pause() throws InterruptedException
	{
		Display.getDisplay( MILEENTRY.instance ).setCurrent( new Form( "" ) );
		waitFor( () -> !MainCanvas.instance.isShown() );
		// Lets a frame that began before the switch end.
		Thread.sleep( 300 );
	}
	
	static void resume() throws InterruptedException
	{
		Display.getDisplay( MILEENTRY.instance ).setCurrent( MainCanvas.instance );
		waitFor( () -> MainCanvas.instance.isShown() );
	}
}
