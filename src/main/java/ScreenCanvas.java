/**
 * One of a room's four edges as rotateCell turns them, a quarter step at a time.
 */
public final class ScreenCanvas {
   // the wall on this edge
   public Segment wall;
}
