/*
 * MIDlet entry point: startApp records the running MIDlet, starts the game thread of the shared
 * MainCanvas and shows that canvas, and exitApp ends the MIDlet.
 */
package MILE;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.MainCanvas;

public class MILEENTRY extends MIDlet
{
    public static MILEENTRY	instance;
    
    public final void startApp() throws MIDletStateChangeException
    {
        instance	= this;
        
        MainCanvas.instance.startThread();
        Display.getDisplay( this ).setCurrent( MainCanvas.instance );
    }
    
    public final void destroyApp(boolean unconditional)	throws MIDletStateChangeException	{}
    public final void pauseApp()						{}
    
    public final static void exitApp()
    {
        // Needs startApp to have run first, since instance is null until then and is null again
        // after this call.
        instance.notifyDestroyed();
        instance	= null;
    }
}
