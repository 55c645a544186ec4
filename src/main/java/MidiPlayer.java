import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener
{
  public static boolean playing=false;
private  String resourceName = null;
public   static Player player = null;
public int loopCount = 0;
public boolean started = false;

/**
 * Does nothing while a player exists, so stop() must clear it before another file can load; on a
 * load error player stays null.
 */
public final void load(String mediaFile, int theLoopCount) 
{
  if (player==null) {
    try {
      loopCount = theLoopCount;
      resourceName = mediaFile;
      player = Manager.createPlayer(this.getClass().getResourceAsStream(resourceName),
                                    "audio/midi");
      player.addPlayerListener(this);
    } catch (IOException ioe) {
      System.out.println("can not load " + resourceName);
      System.out.println(ioe);
    } catch (MediaException me) {
      System.out.println("can not create audio");
      System.out.println(me);
    }
  }
}

public final void play () {
  try {
    if (player==null) {
      load(resourceName,loopCount);
    }
    // A load error leaves no player: nothing plays and playing stays false.
    if (player==null) {
      return;
    }
    // Realize and prefetch come before the volume is read; level is soundLevel times 20, so a
    // delay of 3 gives 60 on the 0 to 100 scale.
    player.setLoopCount(loopCount);
    player.realize();
    player.prefetch();
    ((VolumeControl)player.getControl("VolumeControl")).setLevel(GameCanvas.soundLevel*20);
   
    player.start();
    // A host that sends no STARTED event (MicroEmulator) would otherwise see a looping track as
    // not started and load it again on every tick.
    started=true;
    playing=true;
  } catch (MediaException e) {
    e.printStackTrace();
  }
}
/**
 * Static: stops the one shared player for every instance and nulls it so the next play() loads
 * again.
 */
public static void stop() {
  if(player!=null) {
    try {
      playing=false;
      player.stop();
      player.close();
      player=null;
    } catch (MediaException e) {
      e.printStackTrace();
    }
    System.gc();
  }
  playing=false;
}
/**
 * Events are matched by reference to the Player constants; end of media clears started only for a
 * single pass.
 */
public final void playerUpdate(Player p,String event,Object eventData) 
{
  if (PlayerListener.END_OF_MEDIA==event&&loopCount==1) {
    started = false;
  } else if (PlayerListener.CLOSED==event) {
    started = false;
  } else if(PlayerListener.STARTED==event) {
    started = true;
  } else if (PlayerListener.DEVICE_AVAILABLE==event) {
    started = false;
  }
}
}
