/*
 * Static drawing helpers for MIDP Graphics. They load images from the jar root, draw part of an
 * image through a clip, build a nine-slice frame from a 3×3 grid of image cells, lay out
 * fixed-width centred text and a menu list, wrap text by font width, and test whether a point lies
 * in a rectangle. The methods keep no state between calls; only lineBreakChars is shared, and
 * wrapText reads it. drawImageClipped leaves the clip set to the full area it is passed, so
 * callers must pass the canvas size.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GraphicsUtil {

    /**
     * Returns null, after printing the error, when the resource cannot be read, so callers must
     * check the result before drawing it.
     */
    public static final Image loadImage(String fileName) {
        Image tempImage = null;
        try {
            // Image.createImage takes a resource path, and the leading slash makes the name
            // resolve from the jar root.
            tempImage = Image.createImage("/" + fileName);
        } catch (IOException ex) {
            System.out.println("图片载入错误:" + fileName + "==null");
            ex.printStackTrace();
        }
        return tempImage;
    }

    /**
     * Shows the imgWidth × imgHeight piece of the image that starts at (imgXadd, imgYadd), with
     * its top left at (startX, startY). For example, frame 2 of a strip of 16-pixel frames uses
     * imgXadd 32, so pixels 32–47 land on startX to startX+15.
     */
    public static final void drawImageClipped(Graphics graphics, Image image,
                                              int imgXadd, int imgYadd,
                                              int imgWidth, int imgHeight,
                                              int startX, int startY, int width,
                                              int height) {
        graphics.setClip(startX, startY, imgWidth, imgHeight);
        graphics.drawImage(image, startX - imgXadd, startY - imgYadd,
                           0);
        // width and height are only used here, to restore the clip, so they must be the whole
        // drawable area or later drawing stays clipped.
        graphics.setClip(0, 0, width, height);
    }

    /**
     * Draws a nine-slice frame of width × height at (startX, startY) from an image cut into 3×3
     * cells of a third of its width and height. Edges and centre are tiled, and the corners are
     * drawn last so they cover any overlap. Each step is a third of the image size, so the image
     * needs to be at least 3 pixels in each dimension for the loops to advance.
     */
    public static final void drawTiledFrame(Graphics graphics, Image image,
                                            int startX, int startY, int width,
                                            int height) {
        // Fills each middle row one cell high. With a 30×30 image and width 100, x runs 0 to 60
        // and centre cells cover startX+10 to startX+80.
        for (int y = 0; y < height - image.getHeight();
             y += image.getHeight() / 3) {
            for (int x = 0; x < width - image.getWidth(); x += image.getWidth() / 3) {
                graphics.drawRegion(image, 1 * image.getWidth() / 3,
                                    1 * image.getHeight() / 3,
                                    image.getWidth() / 3,
                                    image.getHeight() / 3,
                                    0,
                                    x + image.getWidth() / 3 + startX,
                                    startY + image.getHeight() / 3 + y,
                                    0);
            }
            // This extra centre cell is anchored to the right edge at width − 2 cells. In the
            // 100-wide example it fills startX+80 to 90, whatever remainder the loop left, before
            // the right-edge cell at startX+90.
            graphics.drawRegion(image, 1 * image.getWidth() / 3,
                                1 * image.getHeight() / 3, image.getWidth() / 3,
                                image.getHeight() / 3, 0,
                                -2 * image.getWidth() / 3 + startX + width,
                                image.getHeight() / 3 + startY + y,
                                0);
            graphics.drawRegion(image, 0, 1 * image.getHeight() / 3,
                                image.getWidth() / 3, image.getHeight() / 3,
                                0, startX,
                                image.getHeight() / 3 + startY + y,
                                0);
            graphics.drawRegion(image, 2 * image.getWidth() / 3,
                                1 * image.getHeight() / 3, image.getWidth() / 3,
                                image.getHeight() / 3, 0,
                                -1 * image.getWidth() / 3 + width + startX,
                                image.getHeight() / 3 + startY + y,
                                0);
        }

        // Does the same along the top and bottom rows: the bottom inner row of centre cells, then
        // the top-edge and bottom-edge cells.
        for (int x = 0; x < width - image.getWidth(); x += image.getWidth() / 3) {
            graphics.drawRegion(image, 1 * image.getWidth() / 3,
                                1 * image.getHeight() / 3, image.getWidth() / 3,
                                image.getHeight() / 3, 0,
                                x + image.getWidth() / 3 + startX,
                                -2 * image.getHeight() / 3 + height + startY,
                                0);
            graphics.drawRegion(image, 1 * image.getWidth() / 3, 0,
                                image.getWidth() / 3, image.getHeight() / 3,
                                0,
                                image.getWidth() / 3 + x + startX, startY,
                                0);
            graphics.drawRegion(image, 1 * image.getWidth() / 3,
                                2 * image.getHeight() / 3, image.getWidth() / 3,
                                image.getHeight() / 3, 0,
                                image.getWidth() / 3 + startX + x,
                                -1 * image.getHeight() / 3 + height + startY,
                                0);
        }

        // Fills the bottom-right inner cell and the last edge cells, all anchored to the far
        // edges. This covers the gaps the loops leave when the size is not a whole number of
        // cells, and it is the only fill when the frame is no larger than the image.
        graphics.drawRegion(image, 1 * image.getWidth() / 3,
                            1 * image.getHeight() / 3, image.getWidth() / 3,
                            image.getHeight() / 3, 0,
                            -2 * image.getWidth() / 3 + startX + width,
                            -2 * image.getHeight() / 3 + height + startY,
                            0);
        graphics.drawRegion(image, 0, 1 * image.getHeight() / 3,
                            image.getWidth() / 3, image.getHeight() / 3,
                            0, startX,
                            -2 * image.getHeight() / 3 + height + startY,
                            0);
        graphics.drawRegion(image, 2 * image.getWidth() / 3,
                            1 * image.getHeight() / 3, image.getWidth() / 3,
                            image.getHeight() / 3, 0,
                            -1 * image.getWidth() / 3 + width + startX,
                            -2 * image.getHeight() / 3 + height + startY,
                            0);
        graphics.drawRegion(image, 1 * image.getWidth() / 3, 0,
                            image.getWidth() / 3, image.getHeight() / 3,
                            0,
                            -2 * image.getWidth() / 3 + width + startX, startY,
                            0);
        graphics.drawRegion(image, 1 * image.getWidth() / 3,
                            2 * image.getHeight() / 3, image.getWidth() / 3,
                            image.getHeight() / 3, 0,
                            -2 * image.getWidth() / 3 + width + startX,
                            -1 * image.getHeight() / 3 + height + startY,
                            0);
        //绘制边角
        graphics.drawRegion(image, 0, 0, image.getWidth() / 3,
                            image.getHeight() / 3, 0, startX,
                            startY, 0);
        graphics.drawRegion(image, 0, 2 * image.getHeight() / 3,
                            image.getWidth() / 3, image.getHeight() / 3,
                            0, startX,
                            -1 * image.getHeight() / 3 + height + startY,
                            0);
        graphics.drawRegion(image, 2 * image.getWidth() / 3,
                            0 * image.getHeight() / 3, image.getWidth() / 3,
                            image.getHeight() / 3, 0,
                            -1 * image.getWidth() / 3 + width + startX, startY,
                            0);
        graphics.drawRegion(image, 2 * image.getWidth() / 3,
                            2 * image.getHeight() / 3, image.getWidth() / 3,
                            image.getHeight() / 3, 0,
                            -1 * image.getWidth() / 3 + width + startX,
                            -1 * image.getHeight() / 3 + height + startY,
                            0);

    }

    /**
     * Breaks text into chunks of exactly perLineChars characters with no word boundaries. Each
     * line is centred by assuming every character is charWidth wide, and lines are lineHeight + 3
     * apart. perLineChars must be above zero. For example, 10 characters at 4 per line give lines
     * of 4, 4 and 2.
     */
    public final static void drawTextLines(Graphics graphics, String text,
                                           int perLineChars, int xStart,
                                           int yStart, int areaWidth,
                                           int charWidth, int lineHeight) {
        int i = 0;
        if (text==null) {
            return;
        }
        for (; i < text.length() / perLineChars; i++) {

            graphics.drawSubstring(text, i * perLineChars, perLineChars,
                                   xStart + (areaWidth - perLineChars * charWidth) / 2,
                                   yStart + i * (lineHeight + 3),
                                   0);
        }
        // The shorter last line is centred on its own width. For 2 leftover characters, x is
        // xStart + (areaWidth − 2·charWidth)/2.
        if (text.length() % perLineChars != 0) {
            graphics.drawSubstring(text, i * perLineChars,
                                   text.length() % perLineChars,
                                   xStart + (areaWidth -
                                             text.length() % perLineChars *
                                             charWidth) / 2,
                                   yStart + i * (lineHeight + 3),
                                   0);
        }
    }

    /**
     * Element 0 of itemsVector is the title, drawn at y near canvasHeight, which serves as the
     * menu's top y here. It is followed by showItems entries from topItem on, so the vector needs
     * at least topItem + showItems elements. With alignMethod 0 each string is centred by its font
     * width. Otherwise items are left-aligned at (canvasWidth − menuHeight)/2 + itemInterval.
     */
    public final static void drawMenuItems(Graphics graphics, Vector itemsVector,
                                           int topItem, int showItems,
                                           int itemInterval,
                                           int menuHeight,
                                           int canvasHeight, Font menuFont,
                                           int alignMethod, int canvasWidth) {
        int menuY = 0;
        String title = ( (String) itemsVector.elementAt(0)).trim();
        if (alignMethod==0)
        graphics.drawString(title,
                            (canvasWidth -
                             menuFont.stringWidth(title)) / 2,
                            canvasHeight + 0 - 5,
                            0);
        else
          graphics.drawString(title,10,
                              canvasHeight+0,Graphics.LEFT|Graphics.TOP);
        // Index 0 is the title, so a list scrolled to the top starts at the first real item and
        // does not repeat it.
        if (topItem == 0) {
          topItem++;
        }
        for (int i = topItem; i < topItem + showItems; i++) {
            // Each item sits font height + 8 below the previous one. With a 12-pixel font, items
            // fall at canvasHeight+20, +40 and so on.
            menuY +=  menuFont.getHeight() +8;
            title = ( (String) itemsVector.elementAt(i)).trim();
            if(alignMethod==0)
              graphics.drawString(title,
                                  (canvasWidth -
                                   menuFont.stringWidth(title)) / 2,
                                  canvasHeight + menuY,
                                  0);
            else
              graphics.drawString(title,(canvasWidth-menuHeight)/2+itemInterval,
                                  canvasHeight+menuY,Graphics.LEFT|Graphics.TOP);
        }
    }

    /**
     * wrapText tests only the first entry, '\r', and then skips two characters, so it expects line
     * breaks as CR LF pairs.
     */
    public final static char[] lineBreakChars = {'\r', '\n'};

    static {
        byte[] lineBreakBytes = new byte[4];
        lineBreakBytes[0] = 13;
        lineBreakBytes[2] = 10;
        new String(lineBreakChars);
    }
    

    /**
     * Wraps greedily one character at a time using the font's widths, with no word boundaries. A
     * line ends before the character that would bring its width to lineWidth or past it, or at a
     * '\r'. The returned Vector holds one String per line, and empty input gives an empty Vector.
     * lineWidth must exceed the widest character so that each pass uses up at least one character.
     */
    public final static Vector wrapText(char[] textChars, int lineWidth, Font f) {
        Vector vec = new Vector();
        int lastBreakPos = 0;
        int breakPos = 0;
        int breakReason = 0;
        int textLen = textChars.length;
        int len = 0;
        while (lastBreakPos < textLen) {
            breakReason = 0;
            len = 0;
            breakPos = lastBreakPos;
            while (breakPos < textLen) {
                if (textChars[breakPos] == lineBreakChars[0]) {
                    breakReason = 2;
                    vec.addElement(String.valueOf(textChars, lastBreakPos,
                            breakPos - lastBreakPos));
                    break;
                } else if (len + f.charWidth(textChars[breakPos]) >= lineWidth) {
                    breakReason = 1;
                    vec.addElement(String.valueOf(textChars, lastBreakPos,
                            breakPos - lastBreakPos));
                    break;
                } else {
                    len += f.charWidth(textChars[breakPos]);
                }
                breakPos++;
            }
            // Reaching the end of the text emits what is left as the last line. Text ending in CR
            // LF adds no trailing empty line, because the loop stops once the skip reaches the
            // length.
            if (breakPos == textLen && breakReason!=1) {
                vec.addElement(String.valueOf(textChars, lastBreakPos,
                        breakPos - lastBreakPos));
            }                        
            lastBreakPos = breakPos;
            // breakPos points at the '\r'; adding 2 also passes the '\n' that is assumed to follow
            // it.
            if (2 == breakReason) {
                lastBreakPos += 2; //skip line break chars
            }
        }
        return vec;
    }
    
    
    
    /**
     * Both edges are inclusive, so rx = 10 with width 20 accepts x from 10 to 30, which is 21
     * pixels.
     */
    public static final boolean inRect(int x,int y,int rx,int ry,int width,int height)
    {
      boolean result=false;

      if (x>=rx&&x<=rx+width&&y>=ry&&y<=ry+height) {
        result=true;
      }else {
        result=false;
      }
      return result;
    }    
}
