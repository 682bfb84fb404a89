package unnamed;

import javax.microedition.media.Player;

/**
 * A sound slot: the player may be null when the sound failed to load.
 */
public final class AudioClip
{
	public Player	player;
}
