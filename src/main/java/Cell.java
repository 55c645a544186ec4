/**
 * One room of the 4×4 board. The pieces of the play screen name its parts differently; each part
 * is one object that all its names share, so what one piece sets the others read:
 * left, leftSlot, leftItem and lowerItem are the left half (its item, and its wall as initMap
 * reads it), right, rightSlot, rightItem and upperItem the right half, top and topItem the top
 * edge, bottom and bottomItem the bottom edge. leftWall, rightWall, topWall and bottomWall are
 * the walls in play; initMap hands them what it read (GameScreen2.joinWalls).
 */
public final class Cell {
   public int x;
   public int y;
   public int index;
   public int position;
   public int target;
   public int imageId;
   public int kind;
   public int pieceIndex;
   public int facing;
   public int rotation;
   public int moveDir;
   public int effectType;
   public int anim;
   public int action;
   public int group;
   public int id;
   public int markType;
   public int flashTimer;
   public boolean present;
   public boolean inBoard;
   public boolean isTile;
   public boolean empty;
   public boolean isEmpty;
   public boolean blank;
   public boolean fixed;
   public boolean flagged;
   public boolean removed;
   public boolean active;
   public boolean danger;
   public boolean hasWater;
   public Segment left;
   public Segment leftWall;
   public Segment leftSlot;
   public Segment leftItem;
   public Segment lowerItem;
   public Segment right;
   public Segment rightWall;
   public Segment rightSlot;
   public Segment rightItem;
   public Segment upperItem;
   public Segment top;
   public Segment topWall;
   public Segment topItem;
   public Segment bottom;
   public Segment bottomWall;
   public Segment bottomItem;
   // The walls in play in the map's byte order: top, right, bottom, left.
   public Segment[] walls;
   // The two halves as the target search marks them, the four edges and segments as rotateCell
   // turns them (the walls top, right, bottom, left; the items' holders, seg1 the left half and
   // seg2 the right, seg0 and seg3 out of sight), the four wall slots as saveProgress writes
   // them.
   public Segment first;
   public Segment second;
   public ScreenCanvas edge0;
   public ScreenCanvas edge1;
   public ScreenCanvas edge2;
   public ScreenCanvas edge3;
   public Segment seg0;
   public Segment seg1;
   public Segment seg2;
   public Segment seg3;
   public Segment firstSlot;
   public Segment secondSlot;
   public Segment thirdSlot;
   public Segment fourthSlot;

   /**
    * An absent, empty room with bare walls and no items.
    */
   public final void reset() {
      this.left = this.leftSlot = this.leftItem = this.lowerItem = new Segment();
      this.right = this.rightSlot = this.rightItem = this.upperItem = new Segment();
      this.top = this.topItem = new Segment();
      this.bottom = this.bottomItem = new Segment();
      this.leftWall = new Segment();
      this.rightWall = new Segment();
      this.topWall = new Segment();
      this.bottomWall = new Segment();
      this.walls = new Segment[] {this.topWall, this.rightWall, this.bottomWall, this.leftWall};
      this.first = new Segment();
      this.second = new Segment();
      this.edge0 = new ScreenCanvas();
      this.edge1 = new ScreenCanvas();
      this.edge2 = new ScreenCanvas();
      this.edge3 = new ScreenCanvas();
      this.seg0 = new Segment();
      this.seg1 = new Segment();
      this.seg2 = new Segment();
      this.seg3 = new Segment();
      this.edge0.wall = this.topWall;
      this.edge1.wall = this.rightWall;
      this.edge2.wall = this.bottomWall;
      this.edge3.wall = this.leftWall;
      this.seg0.item = new Segment();
      this.seg1.item = this.left;
      this.seg2.item = this.right;
      this.seg3.item = new Segment();
      this.firstSlot = new Segment();
      this.secondSlot = new Segment();
      this.thirdSlot = new Segment();
      this.fourthSlot = new Segment();
      this.present = this.inBoard = this.isTile = false;
      this.empty = this.isEmpty = this.blank = true;
   }

   /**
    * Drops the room's parts.
    */
   public final void release() {
      this.left = this.leftWall = this.leftSlot = this.leftItem = this.lowerItem = null;
      this.right = this.rightWall = this.rightSlot = this.rightItem = this.upperItem = null;
      this.top = this.topWall = this.topItem = null;
      this.bottom = this.bottomWall = this.bottomItem = null;
      this.walls = null;
   }
}
