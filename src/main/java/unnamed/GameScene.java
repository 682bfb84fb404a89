package unnamed;

/**
 * The scene that MainCanvas.run drives: the player, a D sprite, moves over the L art, which is
 * the world, and the camera follows it.
 */
public final class GameScene
{
	/**
	 * Non-zero plays sound effects.
	 */
	public static int			soundOn		= 1;
	
	public AudioClip			sounds[]	= new AudioClip[ 5 ];
	
	static Sprite				framesD[],
								framesL[];
	static int					playerX,
								playerY;
	
	/**
	 * Pixels the player moves a frame.
	 */
	final static int			SPEED		= 4;
	
	public final void init( MainCanvas canvas )
	{
		framesD	= new Sprite[ MainCanvas.framePathsD.length ];
		framesL	= new Sprite[ MainCanvas.framePathsL.length ];
		
		for( int i = 0; i < framesD.length; i++ )
			framesD[ i ]	= canvas.loadImage( framesD[ i ], MainCanvas.framePathsD[ i ] );
		for( int i = 0; i < framesL.length; i++ )
			framesL[ i ]	= canvas.loadImage( framesL[ i ], MainCanvas.framePathsL[ i ] );
		
		canvas.loadSounds();
		
		canvas.setBounds( 0, 0, framesL[ 0 ].w, framesL[ 0 ].h );
		playerX	= ( framesL[ 0 ].w - framesD[ 0 ].w ) >> 1;
		playerY	= ( framesL[ 0 ].h - framesD[ 0 ].h ) >> 1;
		
		canvas.playTune();
	}
	
	public final static void draw( MainCanvas canvas )
	{
		Sprite	d	= framesD[ canvas.frameCount % framesD.length ],
				l	= framesL[ canvas.frameCount % framesL.length ];
		
		playerX	+= SPEED * ( MainCanvas.currentKeys[ MainCanvas.K_ANY_RIGHT ] - MainCanvas.currentKeys[ MainCanvas.K_ANY_LEFT ] );
		playerY	+= SPEED * ( MainCanvas.currentKeys[ MainCanvas.K_ANY_DOWN ] - MainCanvas.currentKeys[ MainCanvas.K_ANY_UP ] );
		playerX	= Math.max( MainCanvas.boundLeft, Math.min( playerX, MainCanvas.boundRight - d.w ) );
		playerY	= Math.max( MainCanvas.boundTop, Math.min( playerY, MainCanvas.boundBottom - d.h ) );
		
		if( MainCanvas.pressedKeys[ MainCanvas.K_ANY_FIRE ] != 0 )	canvas.queueSound( 0 );
		if( MainCanvas.pressedKeys[ MainCanvas.K_SOFT2 ] != 0 )
		{
			// Ends this scene, and run then ends the MIDlet.
			canvas.quit			= 1;
			canvas.frameFlag	= 1;
		}
		
		canvas.centerCamera( playerX + ( d.w >> 1 ), playerY + ( d.h >> 1 ), 0 );
		canvas.fillRect( 0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight, 0 );
		// Only the part of the world in view is drawn.
		canvas.drawSprite( l, MainCanvas.cameraX, MainCanvas.cameraY, MainCanvas.viewWidth, MainCanvas.viewHeight, MainCanvas.cameraX, MainCanvas.cameraY, 0 );
		canvas.drawSprite( d, playerX, playerY, d.w, d.h, 0, 0, 0 );
	}
	
	public final static void finish( MainCanvas canvas )
	{
		for( int i = 0; i < framesD.length; i++ )
			framesD[ i ]	= canvas.freeImage( framesD[ i ] );
		for( int i = 0; i < framesL.length; i++ )
			framesL[ i ]	= canvas.freeImage( framesL[ i ] );
		
		canvas.stopTune();
	}
}
