public final class Segment {
   public int kind, type, storedType, pushDirection, timer, direction, nextType, state, layer, variant, position, target, hits, value, unit, extra, mark;
   public boolean active, open, marked, linked, locked, hasLock, hasLeftHandle, hasRightHandle, opening, passLeft, passRight, triggered, working, highlighted, bitHigh, bitLow, bitMid;
}
