/**
 * One room of the 4×4 board: left and right are its halves' items, top and bottom the items the
 * drawing looks for on its top and bottom edges (no map places one). leftWall, rightWall, topWall
 * and bottomWall are its walls, as initMap reads them and as they stand in play.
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
   public boolean present;
   public boolean inBoard;
   public boolean isTile;
   public boolean empty;
   public boolean isEmpty;
   public boolean blank;
   public boolean fixed;
   public boolean removed;
   public boolean active;
   public boolean danger;
   public Segment left;
   public Segment leftWall;
   public Segment right;
   public Segment rightWall;
   public Segment top;
   public Segment topWall;
   public Segment bottom;
   public Segment bottomWall;
   // The four edges and segments as rotateCell turns them (the walls top, right, bottom, left;
   // the items' holders, seg1 the left half and seg2 the right, seg0 and seg3 out of sight).
   public ScreenCanvas edge0;
   public ScreenCanvas edge1;
   public ScreenCanvas edge2;
   public ScreenCanvas edge3;
   public Segment seg0;
   public Segment seg1;
   public Segment seg2;
   public Segment seg3;

   /**
    * An absent, empty room with bare walls and no items.
    */
   public final void reset() {
      this.left = new Segment();
      this.right = new Segment();
      this.top = new Segment();
      this.bottom = new Segment();
      this.leftWall = new Segment();
      this.rightWall = new Segment();
      this.topWall = new Segment();
      this.bottomWall = new Segment();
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
      this.present = this.inBoard = this.isTile = false;
      this.empty = this.isEmpty = this.blank = true;
   }

   /**
    * Drops the room's parts.
    */
   public final void release() {
      this.left = this.leftWall = null;
      this.right = this.rightWall = null;
      this.top = this.topWall = null;
      this.bottom = this.bottomWall = null;
   }
}
