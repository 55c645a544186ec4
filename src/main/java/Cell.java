public final class Cell {
   public int x, y, anim, group, id, effectType, action, currentIndex, facing, imageId, index, kind, markType, moveDir, pieceIndex, position, rotation, slideDirection, targetIndex, flashTimer;
   public boolean danger, empty, isEmpty, isTile, inBoard, present, fixed, removed, blank, flagged, hasWater, active; public int target;
   public Segment left = new Segment(), right = new Segment(), top = new Segment(), bottom = new Segment();
   public Segment leftWall = new Segment(), rightWall = new Segment(), topWall = new Segment(), bottomWall = new Segment();
   public Segment leftSlot = new Segment(), rightSlot = new Segment(), leftItem = new Segment(), rightItem = new Segment(), topItem = new Segment(), bottomItem = new Segment();
   public Segment lowerItem = new Segment(), upperItem = new Segment();
   public ScreenCanvas edge0, edge1, edge2, edge3;
   public Segment seg0, seg1, seg2, seg3, first, second, firstSlot, secondSlot, thirdSlot, fourthSlot, clockStart, clockEnd, timeStart, timeEnd;
   public void reset() {}
   public void release() {}
}
