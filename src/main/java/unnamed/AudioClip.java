package unnamed;

import javax.microedition.media.Player;

/**
 * A sound slot: the player is null or closed when the sound failed to load.
 */
public final class AudioClip
{
	public Player	player;
}
