/**
 * One side of a room on the board: the wall on that side and the item that stands on that half.
 * initMap fills kind, open, marked and locked from the wall bytes and type, position, state and
 * variant from the item bytes; the other fields are the wall's and item's state in play.
 */
public final class Segment {
   // the wall: kind 0 none, 1 door, 2 gold wall, 3 board; a door's handles (open: its left
   // handle, it opens to a move right; marked: its right handle, to a move left) and its lock
   public int kind;
   public boolean open;
   public boolean marked;
   public boolean locked;
   public boolean opening;
   // the item: its type, the type hidden under it, and its state while it acts
   public int type;
   public int storedType;
   public int nextType;
   public int state;
   public int variant;
   public int timer;
   public int direction;
   public int position;
   public int target;
   public int hits;
   public boolean active;
   public boolean highlighted;
   // as one of the four holders rotateCell turns: the item held, whose corner is then the type
   // (0 top left, 1 top right, 2 bottom right, 3 bottom left), a clock's turns left the hits
   // and state 6 once none are left
   public Segment item;
}
