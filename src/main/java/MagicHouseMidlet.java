/*
 * Starts the game. The MIDlet shows one GameCanvas, built with itself as argument, when it starts,
 * calls showNotify and repaint, and forwards pauses to hideNotify.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class MagicHouseMidlet extends MIDlet {
  private GameCanvas gameCanvas= new GameCanvas(this);
  private Display display;
  public MagicHouseMidlet(){
   display= Display.getDisplay(this);
  }
  public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
   
  }
  
  public void pauseApp() {
   gameCanvas.hideNotify();
  }
  
  public void startApp() throws MIDletStateChangeException {
   
   display.setCurrent(gameCanvas);
   gameCanvas.showNotify();
   gameCanvas.repaint();
  }
}
