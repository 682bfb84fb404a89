/*
 * Drives a full-screen game on a MIDP GameCanvas. One shared instance runs a thread that
 * repeatedly initialises the GameScene and ticks it at a fixed rate until frameFlag turns nonzero,
 * then calls GameScene.finish; the MIDlet exits once quit turns nonzero. Each tick first turns the
 * flags written by the keyPressed and keyReleased callbacks into held and newly pressed states. It
 * then lets GameScene draw through the static graphics context and the sprite and shape helpers
 * here, and finally advances queued sound effects. Images and audio players are loaded here as
 * well, with a running estimate of image memory.
 */
package unnamed;

import MILE.MILEENTRY;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;

public final class MainCanvas extends GameCanvas implements Runnable
{
	/**
	 * Built during class loading, so the canvas and its GameScene already exist when
	 * MILEENTRY.startApp starts the thread.
	 */
	public static MainCanvas	instance	= new MainCanvas();
	
	private volatile Thread		thread;
	
	public GameScene				scene;
	/**
	 * quit ends the outer loop in run and frameFlag ends the current scene's inner loop; each
	 * takes effect only once it is nonzero, and fps sets the minimum gap between ticks.
	 */
	public int					quit,
									frameFlag,
									frameCount,
	                              fps	= 9;

	/**
	 * Set to the frame's Graphics in drawFrame; the static draw helpers write through it, and
	 * drawRect and drawLine do nothing while it is still null before the first frame.
	 */
	public static Graphics 	graphics;
    /**
     * The view starts originY pixels down the screen, so viewHeight is screenHeight minus originY
     * (176 - 21 = 155); the camera values are world coordinates of the view's top-left corner, and
     * the bound values limit them in centerCamera.
     */
    public static int
	        screenWidth 	= 132,
	        screenHeight 	= 176,
	        originX		= 0,
	        originY		= 21,
	        boundRight	= 0,
	        boundLeft	= 0,
	        viewWidth	= 132,
	        boundBottom	= 0,
	        boundTop		= 0,
	        viewHeight	= 155,
	        cameraX		= 0,
	        cameraY		= 0;
    /**
     * Estimate at 4 bytes per pixel, raised by loadImage and createImage and lowered by freeImage.
     */
    public int						imageMemory	= 0;
    /**
     * pendingSound is the sound slot to start on the next updateSound, with -1 meaning none;
     * soundTicks counts ticks while soundPlaying is nonzero.
     */
    public int						pendingSound,
                				soundPlaying,
                				soundTicks;
	
	/**
	 * At 0, loadTune returns at once and playTune does nothing.
	 */
	public int						musicEnabled;
    
    public AudioClip				tune;
    
    final static int IK_NUM0				= KEY_NUM0;
    final static int IK_NUM1				= KEY_NUM1;
    final static int IK_NUM2				= KEY_NUM2;
    final static int IK_NUM3				= KEY_NUM3;
    final static int IK_NUM4				= KEY_NUM4;
    final static int IK_NUM5				= KEY_NUM5;
    final static int IK_NUM6				= KEY_NUM6;
    final static int IK_NUM7				= KEY_NUM7;
    final static int IK_NUM8				= KEY_NUM8;
    final static int IK_NUM9				= KEY_NUM9;
    final static int IK_STAR				= KEY_STAR;
    final static int IK_POUND			= KEY_POUND;
    /**
     * Fixed negative codes matched exactly in keyPressed and keyReleased; a key reporting any
     * other code falls to the default case and sets no slot.
     */
    final static int IK_UP					= -59;
    final static int IK_DOWN				= -60;
    final static int IK_LEFT				= -61;
    final static int IK_RIGHT				= -62;
    final static int IK_FIRE				= -26;
    final static int IK_SOFT1				= -1;
    final static int IK_SOFT2				= -4;
    
    /**
     * Slot indexes into the four key arrays, with K_MAX as their length; keyPressed writes only
     * slots 0 to 18, and updateKeys derives the combined and copied slots from those.
     */
    final static int K_UP					= 0;
    final static int K_DOWN				= 1;
    final static int K_LEFT				= 2;
    final static int K_RIGHT				= 3;
    final static int K_ONE				= 4;
    final static int K_TWO				= 5;
    final static int K_THREE			= 6;
    final static int K_FOUR				= 7;
    final static int K_FIVE				= 8;
    final static int K_SIX				= 9;
    final static int K_SEVEN			= 10;
    final static int K_EIGHT			= 11;
    final static int K_NINE				= 12;
    final static int K_ZERO				= 13;
    final static int K_STAR				= 14;
    final static int K_POUND			= 15;
    final static int K_SOFT1				= 16;
    final static int K_SOFT2				= 17;
    final static int K_FIRE				= 18;
    // Combined slots: a direction key or its number key
    final static int K_ANY_UP			= 19;
    final static int K_ANY_DOWN			= 20;
    final static int K_ANY_LEFT			= 21;
    final static int K_ANY_RIGHT		= 22;
    final static int K_ANY_FIRE			= 23;
    // Copies of single keys
    final static int K_ALT_ZERO			= 24;
    final static int K_ALT_EIGHT		= 25;
    final static int K_ALT_STAR			= 26;
    final static int K_ALT_ONE			= 27;
    final static int K_ALT_THREE		= 28;
    final static int K_MAX				= 29;
    
    final static byte keyType[][] = {{0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 2},{3, 4, 5, 5, 5, 5, 5, 5, 6, 7, 8}};
   
    final static String framePathsD[] = {"/D/f1", "/D/f2", "/D/f3"};
    final static String framePathsL[] = {"/L/1", "/L/2", "/L/3", "/L/4", "/L/5", "/L/6", "/L/7"};

    /**
     * rawKeys holds the callback-written flags, currentKeys this tick's snapshot and lastKeys the
     * previous tick's; pressedKeys is 1 only on the tick a slot goes from 0 to nonzero.
     */
    public static int rawKeys[]				= new int[ K_MAX ];
    public static int lastKeys[]			= new int[ K_MAX ];
    public static int currentKeys[]		= new int[ K_MAX ];
    public static int pressedKeys[]		= new int[ K_MAX ];
    
    public MainCanvas()
    {
    	// false keeps key events flowing to keyPressed and keyReleased rather than suppressing
    	// them.
    	super(false);
    	
    	quit				= 0;
    	frameFlag		= 0;

	      pendingSound	= -1;
		
		soundPlaying	= 0;
		soundTicks		= 0;
		
		musicEnabled	= 1;
    	
    	scene			= new GameScene();
    }
    
    /**
     * Each call starts a new thread running run; MILEENTRY.startApp is the caller.
     */
    final public void startThread()	{ thread = new Thread( this ); thread.start(); }
    final public void yieldThread()	{ Thread.yield(); }
    
    public synchronized final void showNotify()	{}
    /**
     * Discarding the tune means playTune reloads it later, and clearing the keys stops a key
     * released while hidden from staying held.
     */
    public synchronized final void hideNotify()	{ try { stopTune(); } catch( Exception e )	{} clearKeys(); }

    public final void run()
    {
        long time,
             lastTime,
             frameTime;

        Graphics g;
        // Zero lets the first tick run at once, since any current time exceeds the gap.
        lastTime              = 0;
        
        // Each pass is one scene run: switch to full screen, init the scene, tick until frameFlag
        // becomes nonzero, then finish it.
        while( quit == 0 )
        {
            //  Initialize  ...
            setFullScreenMode( true );
            // Taken after setFullScreenMode, which can replace the off-screen buffer.
            g           = getGraphics();
            sizeChanged( screenWidth, screenHeight );
            
            scene.init( this );
            // Cleared after scene.init, so a nonzero frameFlag left by the previous run or set
            // during init does not end the new run.
            frameFlag   = 0;
           

            while( frameFlag == 0 )
            {
                time        = System.currentTimeMillis();
                frameTime   = time - lastTime;

                // While the canvas is hidden, no keys, drawing or sound are processed, and the
                // loop spins until it is shown again.
                if( isShown() )
                {
                    // 1000/fps is integer division: with fps 9 the gap is 111 ms, so a tick runs
                    // only once more than 111 ms have passed, about 9 a second; otherwise the loop
                    // checks again without sleeping.
                    if( frameTime > 1000/fps )
                    {
                        // Keys are updated before drawFrame, so the frame runs with this tick's
                        // held and pressed states.
                        updateKeys();
                        
                        lastTime    = time;
                        drawFrame( g );
                        Thread.yield();
                        updateSound();
                        
                        frameCount++;
                        continue;
                    }
                }
            }
            
            GameScene.finish( this );
        }
        
        // Reached only after quit becomes nonzero.
        MILEENTRY.exitApp();        
    }
    
    public final void drawFrame( Graphics g )
    {
    	// Stored statically so the static helpers can draw during GameScene.draw.
    	graphics	= g;
    	

    	GameScene.draw( this );


        // Copies the off-screen buffer to the display once per frame, after all drawing.
        flushGraphics();
    }
    
    public final void setBounds( int left, int top, int right, int bottom )
    {
        boundLeft   = left;
        boundTop    = top;
        boundRight  = right;
        boundBottom = bottom;
    }

    public final void centerCamera( int x, int y, int z )
    {
        // Centres the view on x,y, then clamps it: with bounds 0 to 400 and x 390, 390 - 66 = 324
        // exceeds 400 - 132 = 268 and becomes 268, while x 30 gives -36, which becomes 0. The
        // lower-bound clamp runs last, so when the bounds are narrower than the view the left or
        // top bound wins.
        cameraX = x - (viewWidth >> 1);
        if(cameraX > boundRight - viewWidth)    cameraX = boundRight - viewWidth;
        if(cameraX < boundLeft)                 cameraX = boundLeft;
        cameraY = y - (viewHeight >> 1);
        if(cameraY > boundBottom - viewHeight)  cameraY = boundBottom - viewHeight;
        if(cameraY < boundTop)                  cameraY = boundTop;
    }

    public final Sprite	loadImage( Sprite sprite, String path )
    {
		// Appends .png only when it is absent, so /img/a and /img/a.png load the same resource.
		if (!path.endsWith(".png"))
			path	= path + ".png";
		
		try
		{
			// A new Sprite is built on every call and replaces the argument; null is returned if
			// the image cannot be created.
			sprite			= new Sprite();
			sprite.img		= Image.createImage( path );
		}
		catch (Exception e)
		{
			System.out.println( "Failed to load image: "+path);
			e.printStackTrace();
			
			return null;
		}

		sprite.w			= sprite.img.getWidth();
		sprite.h			= sprite.img.getHeight();

		System.out.println("Loaded: "+path+" "+sprite.w+"*"+sprite.h);
		
		// A 16 by 16 image adds 16*16*4 = 1024 bytes.
		imageMemory	+= sprite.w * sprite.h * 4;
		System.out.println("Total Image space used: "+imageMemory+" bytes ("+(imageMemory/2)+")");
		printMemory( 0 );
		
		return sprite;
    }
    
	public final Sprite createImage( Sprite sprite, int w, int h )
	{
		try
		{
			sprite			= new Sprite();
			sprite.img			= Image.createImage( w, h );
		}
		catch( Exception e )
		{
			System.out.println("Failed to create sprite "+w+"*"+h  );
			e.printStackTrace();
			return null;
		}
		
		sprite.w			= sprite.img.getWidth();
		sprite.h			= sprite.img.getHeight();
		
		imageMemory	+= sprite.w * sprite.h * 4;
		System.out.println("Total Image space used: "+imageMemory+" bytes ("+(imageMemory/2)+")"  );
		
		return sprite;
	}
	   
    /**
     * Always returns null, so callers can write s = freeImage(s); the estimate drops only while
     * the sprite still holds an image, so freeing the same sprite twice does not lower it twice.
     */
    public final Sprite freeImage( Sprite sprite )
    {
		if( sprite != null )
		{
			if( sprite.img != null )
			{
				imageMemory	-= sprite.w * sprite.h * 4;
				System.out.println("Total Image space used: "+imageMemory+" bytes ("+(imageMemory/2)+")"  );
				
				sprite.img	= null;
			}
			sprite	= null;
		}
        
        // Collects garbage on every call, even when the sprite is null.
        System.gc();
        return sprite;
    }

    public final void drawSprite( Sprite sprite, int x, int y, int w, int h, int srcX, int srcY, int flip )
    {
    	// World to screen: a sprite at world 100,50 with the camera at 40,0 lands at 60,71,
    	// because originY adds 21.
    	drawSpriteClipped( sprite, originX + x - cameraX, originY + y - cameraY, w, h, srcX, srcY, flip );
    }

    public final void drawSpriteClipped( Sprite sprite, int x, int y, int w, int h, int srcX, int srcY, int flip )
    {
    	int transform	= 0;
    	
        if( sprite == null )	return;
        if( sprite.img == null )	return;
        
        // Bit 1 mirrors horizontally and bit 2 adds TRANS_MIRROR_ROT180, a vertical flip; with
        // both bits set the flags combine to TRANS_ROT180.
        if( ( flip & 1 ) == 1 )	transform = javax.microedition.lcdui.game.Sprite.TRANS_MIRROR;
        if( ( flip & 2 ) == 2 )	transform |= javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180;
		
        // The clip limits drawing to the w by h region at x,y and stays set afterwards, which is
        // why the shape helpers reset it to the full screen.
        graphics.setClip( x, y, w, h );
    	graphics.clipRect( x, y, w, h );
        // srcX, srcY, w and h select a region of a larger image, so one image can hold several
        // frames.
        graphics.drawRegion( sprite.img, srcX, srcY, w, h, transform, x, y, Graphics.TOP | Graphics.LEFT );
    }
    
    final public static void drawImageAt( Sprite sprite, int x, int y )
    {
    	if( sprite == null )	return;
        if( sprite.img == null)		return;
        
        // Draws the whole image at screen coordinates, with no camera or origin offset.
        graphics.setClip( x, y, sprite.w, sprite.h );
		graphics.drawRegion( sprite.img, 0, 0, sprite.w, sprite.h, 0, x, y, Graphics.TOP | Graphics.LEFT );
    }

    public final void fillRect( int x, int y, int w, int h, int color )
    {
    	// Resets the clip, since the sprite helpers leave it narrowed to the last sprite drawn.
    	graphics.setClip( 0, 0, screenWidth, screenHeight );
    	graphics.setColor( color );
    	graphics.fillRect( x, y, w, h );
    }
    
    final public static void drawRect( int x, int y, int w, int h, int color )
    {
    	if( graphics == null )	return;
    	graphics.setClip( 0, 0, screenWidth, screenHeight );
    	graphics.setColor( color );
    	graphics.drawRect( x, y, w, h );
    }
    
    final public static void drawLine( int x1, int y1, int x2, int y2, int color )
    {
    	if( graphics == null )	return;
    	graphics.setClip( 0, 0, screenWidth, screenHeight );
    	graphics.setColor( color );
    	graphics.drawLine( x1, y1, x2, y2 );
    }
    
    public final void blitTo( Sprite from, Sprite dest, int fx, int fy, int w, int h, int dx, int dy )
    {
		// Draws untransformed through the destination image's own Graphics, so the shared graphics
		// clip is neither used nor changed.
		Graphics gfx = dest.img.getGraphics();
		// dest must be a mutable image, such as one from createImage, because getGraphics fails on
		// an immutable one.
		gfx.drawRegion( from.img, fx, fy, w, h, 0, dx, dy, Graphics.TOP | Graphics.LEFT );
	}

    public final void renderNow()
    {
    	// Draws immediately with a fresh Graphics from the canvas, outside the run loop's timing.
    	drawFrame( getGraphics() );
        Thread.yield();
    }

    public final void queueSound( int sound )
    {
    	// Any queued sound first stops and discards the tune; the effect itself is queued only
    	// when GameScene.soundOn is nonzero, so with sound off the tune still stops.
    	if( tune != null ) stopTune();
    	
    	System.out.println( "<<<<<<<<<<<<<< check >>>>>>>>>>>>>>>> : " + GameScene.soundOn );
    	
    	if( GameScene.soundOn != 0 )
    	{
          	pendingSound = sound;
    	}
            
        System.out.println( "<<<<<<<<<<<<<< check out >>>>>>>>>>>>>>>>" );
    }
    
    public final void loadSounds()
    {
    	// Only slot 0 is loaded here.
    	scene.sounds[ 0 ]		= loadSound( 0, "/sound/gunshot.wav" );
    }
    
    public final AudioClip loadSound( int index, String path )
    {
    	// On failure the slot still holds an AudioClip whose player is null or closed.
    	scene.sounds[ index ]	= new AudioClip();
		InputStream	is  = null;
		try
		{
			is  = getClass().getResourceAsStream( path );
			// Realizing and prefetching up front leaves less work for start when updateSound
			// triggers the sound.
			scene.sounds[ index ].player	= Manager.createPlayer( is, "audio/x-wav" );
			scene.sounds[ index ].player.realize();
			scene.sounds[ index ].player.prefetch();
			is.close();
		}
		catch( Exception e )
		{
			System.out.println( "CreateSound Error: " + e.getMessage() );
			// What was built before the failure is released.
			if( scene.sounds[ index ].player != null )	scene.sounds[ index ].player.close();
			try
			{
				// When the resource is missing, is stays null and this close throws, which the
				// inner catch absorbs.
				is.close();
			}
			catch( Exception x )	{}
		}
		
		return scene.sounds[ index ];
    }
    
	public final void loadTune( String path )
	{
		System.out.println( "LoadTune: " + path );
		
		// With music off, no tune is loaded and any existing tune is kept.
		if( musicEnabled == 0 ) return;
		
		// The previous player is stopped and closed before it is replaced, so two MIDI players are
		// not held at once.
		if( tune != null && tune.player != null )
		{
			try
			{
				tune.player.stop();
				tune.player.close();
			}
			catch( Exception e )   {}
			tune.player	= null;
		}
		
		// A new clip is made even if loading then fails, which leaves tune non-null with a null
		// player; playTune checks for that.
		tune	= new AudioClip();
		InputStream	is  = null;
		try
		{
			is  = getClass().getResourceAsStream( path + ".mid" );
			tune.player	= Manager.createPlayer( is, "audio/midi" );
			// prefetch realizes the player implicitly first.
			tune.player.prefetch();
			is.close();
		}
		catch( Exception e )
		{
			System.out.println( "LoadTune: " + e.getMessage() );
			try
			{
				is.close();
			}
			catch( Exception x )	{}
		}
	}
    
    public final void playTune()
    {
    	System.out.println( "***********************PlayTune****************" );
    	System.out.println( "***********************PlayTune****************" );
    	System.out.println( "***********************PlayTune****************" );
    	System.out.println( "***********************PlayTune****************" );
    	if( musicEnabled == 1 )
    	{
    		// Loads the default tune when none is held, for example after stopTune has cleared it.
    		if( tune == null )     loadTune( "/sound/tune" );
    		if( tune == null || tune.player == null )   return;
    		try
    		{
                // A loop count of -1 repeats indefinitely until stopTune.
                tune.player.setLoopCount( -1 );
                tune.player.start();
                System.out.println("Tune started");
    		}
    		catch( Exception e )
    		{
			}
    	}
    }
    
    public final void stopTune()
    {
    	if( tune != null )
    	{
    		if( tune.player != null )
    		{
                try
                {
                	tune.player.stop();
                	tune.player.close();
                	tune.player	= null;
                    System.out.println("stopped tune");
                }
                catch( Exception e ) {}
    		}
    		// Cleared even if stop or close threw, so the next playTune reloads from the resource.
    		tune = null;
    	}
    }

    public final void updateSound()
    {
        // A queued sound starts only when none is marked as playing; soundTicks is reset while
        // idle.
        if( soundPlaying == 0 )
        {
            if( pendingSound != -1 )
            {
                try
                {
                	// Rewinds so a repeated effect plays from its start; if either call throws,
                	// pendingSound stays set and is retried on the next tick.
                	scene.sounds[pendingSound].player.setMediaTime( 0 );
                	scene.sounds[pendingSound].player.start();
                    pendingSound	= -1;
                }
                catch( Exception e ) {}
            }
            soundTicks	= 0;
            return;
        }

        soundTicks++;
        // After 21 ticks, each more than 111 ms apart, so over 2.3 s, the marked sound is stopped
        // and any queued one is dropped.
        if( soundTicks > 20 )
        {
            soundPlaying    = 0;
            pendingSound	= -1;
            
            try
            {
                // The first stop that throws, for example on a slot with no player, skips the
                // remaining ones.
                scene.sounds[ 0 ].player.stop();
                scene.sounds[ 1 ].player.stop();
                scene.sounds[ 2 ].player.stop();
                scene.sounds[ 3 ].player.stop();
                scene.sounds[ 4 ].player.stop();
            }
            catch( Exception e ) {}
        }
    }
    
    public final void updateKeys()
    {
		getKeyStates();
		// lastKeys takes the previous tick's currentKeys before currentKeys is refreshed, so the
		// two hold consecutive snapshots.
		for( int i = 0; i < K_MAX; i++ )
			lastKeys[ i ] = currentKeys[ i ];
		
		lastKeys[ K_ANY_UP ]		= currentKeys[ K_UP ] | currentKeys[ K_TWO ];
		lastKeys[ K_ANY_DOWN ]		= currentKeys[ K_DOWN ] | currentKeys[ K_EIGHT ];
		lastKeys[ K_ANY_LEFT ]		= currentKeys[ K_LEFT ] | currentKeys[ K_FOUR ];
		lastKeys[ K_ANY_RIGHT ]		= currentKeys[ K_RIGHT ] | currentKeys[ K_SIX ];
		lastKeys[ K_ANY_FIRE ]		= currentKeys[ K_FIVE ] | currentKeys[ K_FIRE ] | currentKeys[ K_SOFT1 ];
		// K_FIRE counts key 5 as well as the fire key, and K_ANY_FIRE also counts the first soft
		// key.
		lastKeys[ K_FIRE ]			= currentKeys[ K_FIVE ] | currentKeys[ K_FIRE ];
		lastKeys[ K_ALT_EIGHT ]		= currentKeys[ K_EIGHT ];
		lastKeys[ K_ALT_STAR ]		= currentKeys[ K_STAR ];
		lastKeys[ K_ALT_ZERO ]		= currentKeys[ K_ZERO ];
		lastKeys[ K_ALT_ONE ]		= currentKeys[ K_ONE ];
		lastKeys[ K_ALT_THREE ]		= currentKeys[ K_THREE ];
		
		// rawKeys never holds the combined or copied slots, so they are derived from the single
		// slots below.
		for( int i = 0; i < K_MAX; i++ )
		{
			currentKeys[ i ]	= rawKeys[ i ] ;
		}

		currentKeys[ K_ANY_UP ]		= rawKeys[ K_UP ] | rawKeys[ K_TWO ];
		currentKeys[ K_ANY_DOWN ]	= rawKeys[ K_DOWN ] | rawKeys[ K_EIGHT ];
		currentKeys[ K_ANY_LEFT ]	= rawKeys[ K_LEFT ] | rawKeys[ K_FOUR ];
		currentKeys[ K_ANY_RIGHT ]	= rawKeys[ K_RIGHT ] | rawKeys[ K_SIX ];
		currentKeys[ K_ANY_FIRE ]	= rawKeys[ K_FIVE ] | rawKeys[ K_FIRE ] | rawKeys[ K_SOFT1 ];
		currentKeys[ K_FIRE ]		= rawKeys[ K_FIVE ] | rawKeys[ K_FIRE ];
		currentKeys[ K_ALT_EIGHT ]	= rawKeys[ K_EIGHT ];
		currentKeys[ K_ALT_STAR ]	= rawKeys[ K_STAR ];
		currentKeys[ K_ALT_ZERO ]	= rawKeys[ K_ZERO ];
		currentKeys[ K_ALT_ONE ]	= rawKeys[ K_ONE ];
		currentKeys[ K_ALT_THREE ]	= rawKeys[ K_THREE ];
		
		// Example: holding 2 for two ticks gives current K_ANY_UP 1 and last 0 on the first tick,
		// so pressed is 1; on the second, last is 1, so pressed stays 0 until 2 is released and
		// pressed again.
		for( int i = 0; i < K_MAX; i++ )
		{
			if( currentKeys[ i ] != 0 && lastKeys[ i ] == 0 )
				pressedKeys[ i ]	= 1;
			else
				pressedKeys[ i ] 	= 0;
		}

	}
    
	final public static void clearKeys()
	{
		// Zeroes the raw flags so the next updateKeys sees each listed key as released.
		rawKeys[ K_UP ]			= 0;
		rawKeys[ K_DOWN ]		= 0;
		rawKeys[ K_LEFT ]		= 0;
		rawKeys[ K_RIGHT ]		= 0;
		rawKeys[ K_FIRE ]		= 0;
		rawKeys[ K_SOFT1 ]		= 0;
		rawKeys[ K_SOFT2 ]		= 0;

		rawKeys[ K_ONE ]		= 0;
		rawKeys[ K_TWO ]		= 0;
		rawKeys[ K_THREE ]		= 0;
		rawKeys[ K_FOUR ]		= 0;
		rawKeys[ K_FIVE ]		= 0;
		rawKeys[ K_SIX ]		= 0;
		rawKeys[ K_SEVEN ]		= 0;
		rawKeys[ K_EIGHT ]		= 0;
		rawKeys[ K_NINE ]		= 0;
		rawKeys[ K_ZERO ]		= 0;
		rawKeys[ K_STAR ]		= 0;
		rawKeys[ K_POUND ]		= 0;

		rawKeys[ K_ANY_UP ]		= 0;
		rawKeys[ K_ANY_DOWN ]	= 0;
		rawKeys[ K_ANY_LEFT ]	= 0;
		rawKeys[ K_ANY_RIGHT ]	= 0;
		rawKeys[ K_ANY_FIRE ]	= 0;
	}
	
    final public synchronized void keyPressed(int keyCode)
    {
		// The slot's raw flag stays 1 until the matching keyReleased or clearKeys, however many
		// ticks pass.
		switch(keyCode)
		{
			case IK_NUM0:       rawKeys[K_ZERO]			= 1;    return;
			case IK_NUM1:       rawKeys[K_ONE]			= 1;    return;
			case IK_NUM2:       rawKeys[K_TWO]			= 1;    return;
			case IK_NUM3:       rawKeys[K_THREE]		= 1;    return;
			case IK_NUM4:       rawKeys[K_FOUR]			= 1;    return;
			case IK_NUM5:       rawKeys[K_FIVE]			= 1;    return;
			case IK_NUM6:       rawKeys[K_SIX]			= 1;    return;
			case IK_NUM7:       rawKeys[K_SEVEN]		= 1;    return;
			case IK_NUM8:       rawKeys[K_EIGHT]		= 1;    return;
			case IK_NUM9:       rawKeys[K_NINE]			= 1;    return;
			case IK_STAR:       rawKeys[K_STAR]			= 1;    return;
			case IK_POUND:      rawKeys[K_POUND]		= 1;    break;
			
			case IK_UP:         rawKeys[K_UP]			= 1;    return;
			case IK_DOWN:       rawKeys[K_DOWN]			= 1;    return;
			case IK_LEFT:       rawKeys[K_LEFT]			= 1;    return;
			case IK_RIGHT:      rawKeys[K_RIGHT]		= 1;    return;
			case IK_SOFT1:      rawKeys[K_SOFT1]		= 1;    return;
			case IK_SOFT2:      rawKeys[K_SOFT2]		= 1;    return;
			case IK_FIRE:       rawKeys[K_FIRE]			= 1;    return;
			default:                                                break;
		}
    }
     
    final public void keyReleased(int keyCode)
    {
		// Mirrors keyPressed with 0; a press and release that both fall between two ticks never
		// reach currentKeys, so that tick sees no press.
		switch( keyCode )
		{
			case IK_NUM0:       rawKeys[K_ZERO]			= 0;    return;     
			case IK_NUM1:       rawKeys[K_ONE]			= 0;    return;     
			case IK_NUM2:       rawKeys[K_TWO]			= 0;    return;     
			case IK_NUM3:       rawKeys[K_THREE]		= 0;    return;     
			case IK_NUM4:       rawKeys[K_FOUR]			= 0;    return;     
			case IK_NUM5:       rawKeys[K_FIVE]			= 0;    return;     
			case IK_NUM6:       rawKeys[K_SIX]			= 0;    return;     
			case IK_NUM7:       rawKeys[K_SEVEN]		= 0;    return;     
			case IK_NUM8:       rawKeys[K_EIGHT]		= 0;    return;     
			case IK_NUM9:       rawKeys[K_NINE]			= 0;    return;     
			case IK_STAR:       rawKeys[K_STAR]			= 0;    return;     
			case IK_POUND:      rawKeys[K_POUND]		= 0;    break;     
			
			case IK_UP:			rawKeys[K_UP]			= 0;    return;     
			case IK_DOWN:		rawKeys[K_DOWN]			= 0;    return;     
			case IK_LEFT:		rawKeys[K_LEFT]			= 0;    return;     
			case IK_RIGHT:		rawKeys[K_RIGHT]		= 0;    return;     
			case IK_SOFT1:		rawKeys[K_SOFT1]		= 0;    return;     
			case IK_SOFT2:		rawKeys[K_SOFT2]		= 0;    return;     
			case IK_FIRE:		rawKeys[K_FIRE]			= 0;    return;     
			default:                                                break;
		}
    }

    /**
     * Fills buffer from the start with up to buffer.length bytes and returns the count: 0 if the
     * resource is missing, the full length if the resource is that long or longer (a 300-byte file
     * into a 256-byte buffer returns 256), and the bytes read so far if an exception occurs.
     */
    public final int readResource(String path, byte buffer[])
    {
        InputStream DataIS;
        DataInputStream dis;
        int total = 0;
        int read;
        try
        {
			if( ( DataIS = getClass().getResourceAsStream( path ) ) == null )
			{
				return 0;
			}
	
			dis = new DataInputStream( DataIS );
		
			do
			{
				// read may return fewer bytes than asked, so the loop continues until end of
				// stream (-1) or a full buffer.
				read = dis.read(buffer, total, buffer.length - total);
				if( read > 0 )
					total += read;
			} while(read != -1 && total < buffer.length);
        
        	dis.close();
        }
        catch( Exception e )    {}
        
		return total;
	 }
	 
	 public final static void printMemory(int tag)
	 {
        // Collects first so freeMemory reflects reachable data rather than uncollected garbage.
        System.gc();
	    System.out.println("*** Mem Left ["+tag+"]: "+Runtime.getRuntime().freeMemory());
	 }
}
