package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image and its size, as MainCanvas loads, draws and frees it.
 */
public final class Sprite
{
	public Image	img;
	public int		w,
					h;
}
