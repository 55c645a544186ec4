/*
 * Holds the board grid and its tile images, and turns a single cell a quarter step when one of its
 * segments takes a hit. rotateCell first charges the hit to seg1 or seg2. It then cycles the
 * cell's four edges and four segments in the direction set by the cell's rotation flag. Finally it
 * retypes the hit segment and swaps it into a new slot.
 */
import javax.microedition.lcdui.Image;

public final class GameScreen2 {
    public GameCanvas game;
    /**
     * Indexed [row][col]. rotateCell rewrites the edge and segment references of the addressed
     * Cell in place, so out-of-range indices throw ArrayIndexOutOfBoundsException.
     */
    public Cell[][] cells;

    public Image blockImage;
    public Image shadowImage;
    public Image cellBorderDark;
    public Image cellFillDark;
    public Image tileImage;
    public Image cellHighlightDark;


    /* ===============================
     *  CELL / SEGMENT / EDGE LOGIC
     * =============================== */

    // Uses up one hit of the chosen segment, then turns the cell's edges and segments
    // one step and moves the segment whose type changes into its new slot.
    private void rotateCell(int row, int col, int segment) {
        // Segment 0 charges seg1 and any other value charges seg2. The count drops before any slot
        // moves, so it counts against the segment where it sat when hit. State 6 is set only when
        // the count reaches exactly zero.
        if (segment == 0) {
            cells[row][col].seg1.hits -= 1;
            if (cells[row][col].seg1.hits == 0) {
                cells[row][col].seg1.state = 6;
            }
        } else {
            cells[row][col].seg2.hits -= 1;
            if (cells[row][col].seg2.hits == 0) {
                cells[row][col].seg2.state = 6;
            }
        }

        // A flag of 1 picks one turning direction. Any other value picks the opposite one and is
        // reset to 0 at the end.
        if (1 == cells[row][col].rotation) {
            // Rotate 4 edge
            ScreenCanvas temp = cells[row][col].edge0;
            cells[row][col].edge0 = cells[row][col].edge1;
            cells[row][col].edge1 = cells[row][col].edge2;
            cells[row][col].edge2 = cells[row][col].edge3;
            cells[row][col].edge3 = temp;

            // Rotate 4 segment
            Segment tmp2 = cells[row][col].seg0;
            cells[row][col].seg0 = cells[row][col].seg2;
            cells[row][col].seg2 = cells[row][col].seg3;
            cells[row][col].seg3 = cells[row][col].seg1;
            cells[row][col].seg1 = tmp2;

            if (segment == 0) {
                // Example: a hit seg1 of type 0 lands in seg3, becomes type 3 and is swapped back
                // into seg1. This pushes the old seg0, which had rotated into seg1, out to seg3.
                // Types not listed stay where the cycle left them.
                switch (cells[row][col].seg3.type) {
                    case 0:
                        cells[row][col].seg3.type = 3;
                        Segment t1 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg3;
                        cells[row][col].seg3 = t1;
                        break;
                    case 3:
                        cells[row][col].seg3.open = false;
                        cells[row][col].seg3.type = 2;
                        Segment t2 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg3;
                        cells[row][col].seg3 = t2;
                        break;
                }
            } else {
                switch (cells[row][col].seg0.type) {
                    case 1:
                        cells[row][col].seg0.open = false;
                        cells[row][col].seg0.type = 0;
                        Segment t3 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg0;
                        cells[row][col].seg0 = t3;
                        break;
                    case 2:
                        cells[row][col].seg0.type = 1;
                        Segment t4 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg0;
                        cells[row][col].seg0 = t4;
                        break;
                }
            }

        } else {
            // Rotate edges
            ScreenCanvas temp = cells[row][col].edge0;
            cells[row][col].edge0 = cells[row][col].edge3;
            cells[row][col].edge3 = cells[row][col].edge2;
            cells[row][col].edge2 = cells[row][col].edge1;
            cells[row][col].edge1 = temp;

            // Rotate segments
            Segment tmp2 = cells[row][col].seg0;
            cells[row][col].seg0 = cells[row][col].seg1;
            cells[row][col].seg1 = cells[row][col].seg3;
            cells[row][col].seg3 = cells[row][col].seg2;
            cells[row][col].seg2 = tmp2;

            if (segment == 0) {
                // Type 0 becomes 1 and is closed in seg2, while type 3 becomes 0 in seg1 with open
                // left as it was.
                switch (cells[row][col].seg0.type) {
                    case 0:
                        cells[row][col].seg0.open = false;
                        cells[row][col].seg0.type = 1;
                        Segment t1 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg0;
                        cells[row][col].seg0 = t1;
                        break;
                    case 3:
                        cells[row][col].seg0.type = 0;
                        Segment t2 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg0;
                        cells[row][col].seg0 = t2;
                        break;
                }
            } else {
                switch (cells[row][col].seg3.type) {
                    case 1:
                        cells[row][col].seg3.type = 2;
                        Segment t3 = cells[row][col].seg2;
                        cells[row][col].seg2 = cells[row][col].seg3;
                        cells[row][col].seg3 = t3;
                        break;
                    case 2:
                        cells[row][col].seg3.open = false;
                        cells[row][col].seg3.type = 3;
                        Segment t4 = cells[row][col].seg1;
                        cells[row][col].seg1 = cells[row][col].seg3;
                        cells[row][col].seg3 = t4;
                        break;
                }
            }

            // Only this direction clears the flag, so a cell at 1 keeps turning the first way on
            // every call.
            cells[row][col].rotation = 0;
        }
    }

}
