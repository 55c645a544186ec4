import javax.microedition.lcdui.Image;

/**
 * One room on the room map, read from /barrierSelect.dat: its id, whether it is locked, the
 * direction of the link drawn from it, and the picture the progress record picks for it.
 */
public final class Sprite {
   public int roomId;
   public int locked;
   public int linkType;
   public int pictureId;
   public Image image;
}
