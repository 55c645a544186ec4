/**
 * One side of a room on the board: the wall on that side and the item that stands on that half.
 * initMap fills kind, open, marked and linked from the wall bytes and type, layer, state and
 * variant from the item bytes; the other fields are the wall's and item's state in play.
 */
public final class Segment {
   // the wall: kind 0 none, 1 door, 2 gold wall, 3 board; a door's handles, lock and passage
   public int kind;
   public boolean open;
   public boolean marked;
   public boolean linked;
   public boolean locked;
   public boolean hasLock;
   public boolean hasLeftHandle;
   public boolean hasRightHandle;
   public boolean passLeft;
   public boolean passRight;
   public boolean opening;
   public boolean triggered;
   public boolean bitHigh;
   public boolean bitMid;
   public boolean bitLow;
   // the item: its type, the type hidden under it, and its state while it acts
   public int type;
   public int storedType;
   public int nextType;
   public int layer;
   public int state;
   public int variant;
   public int timer;
   public int direction;
   public int pushDirection;
   public int position;
   public int target;
   public int hits;
   public boolean active;
   public boolean working;
   public boolean highlighted;
   // as one of the four holders rotateCell turns: the item held, whose corner is then the type
   // (0 top left, 1 top right, 2 bottom right, 3 bottom left), a clock's turns left the hits
   // and state 6 once none are left
   public Segment item;
}
