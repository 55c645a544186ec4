/*
 * Holds an image with its position and size in public mutable fields.
 */
import javax.microedition.lcdui.Image;

public final class SpriteData
{
	public Image image;
	public int x;
	public int y;
	public int width;
	public int height;

}
