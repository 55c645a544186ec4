import javax.microedition.lcdui.Graphics;

/**
 * The start screen (state 1): on its first tick it hands on to the first-run "sound on?" prompt,
 * state 6.
 */
public final class MenuScreen2 {
   private GameCanvas game;

   public MenuScreen2(GameCanvas game) {
      this.game = game;
   }

   public final void update() {
      this.game.pendingState = 6;
      this.game.firstFrame = true;
   }

   public final void handleKey(int keyCode) {
   }

   public final void paint(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   public final void handlePointer(int x, int y) {
   }

   public final void release() {
   }
}
