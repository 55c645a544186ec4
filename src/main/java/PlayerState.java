import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A frame animation: update steps currentFrame on until the last of frameCount frames, and draw
 * paints the current frame at the screen's top-left corner.
 */
public final class PlayerState {
   public Image[] frames;
   public int frameCount;
   public int currentFrame;

   public final void update() {
      if (this.currentFrame < this.frameCount - 1) {
         ++this.currentFrame;
      }
   }

   public final void draw(Graphics g) {
      g.drawImage(this.frames[this.currentFrame], 0, 0, 0);
   }
}
