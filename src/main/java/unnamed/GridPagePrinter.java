package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

/**
 * The GridPagePrinter class is a utility used to produce a grid to be printed. The grid consists
 * of a series of parallel lines spaced a quarter inch apart across the paper. The coordinates on
 * the horizontal and vertical axes are marked in inches on every line that falls on a whole inch.
 */

public class GridPagePrinter implements Printable {
    private double pageWidth;

    private double pageHeight;

    private Line2D.Float gridLine;
public GridPagePrinter() {}
    /**
     * Prints the current page. This method draws the grid on the page using the numbers of inches
     * as the coordinate values.
     * 
     * @param g
     *            the graphics object to draw on
     * @param pf
     *            the page format variable
     * @param pageNumber
     *            the page number for this drawing
     */
    public int print(Graphics g, PageFormat pf, int pageNumber) throws PrinterException {
        // Only a single page exists. Any index above 0 returns NO_SUCH_PAGE, which ends the print
        // job.
        if (pageNumber > 0) {
            return Printable.NO_SUCH_PAGE;
        }

        // Set the global page variables and Line object.
        pageWidth = pf.getWidth();
        pageHeight = pf.getHeight();
        // drawGrid and drawGridLine read these fields, so they must be set before drawing starts.
        gridLine = new Line2D.Float();

        // Draw the grid.
        drawGrid(g);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Creates the grid based on the paper size. The unit of measure for this method is points,
     * where a point is 1/72 of an inch.
     */
    public void drawGrid(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Set the background to white.
        g2d.setColor(Color.white);
        g2d.fill(g.getClipBounds());

        // Change the color to light grey and use a solid line of width 1 for the grid lines.
        g2d.setPaint(new Color(235, 235, 235));
        g2d.setStroke(new BasicStroke(1.0f));

        // Draw a grid according to the page size: grid rows and columns
        // every 18 points (1/4 inch), keeping an 18 point margin.
        for (int i = 18; i < pageWidth - 18; i += 18) {
            drawGridLine(g2d, i, 18.0f, i, (float) pageHeight - 18.0f);
        }

        for (int i = 18; i < pageHeight - 18; i += 18) {
            drawGridLine(g2d, 18.0f, i, (float) pageWidth - 18.0f, i);
        }
    }

    /**
     * Draws a line on the page.
     * 
     * @param g2d
     *            the graphics object to draw on
     * @param x1
     *            the x coordinate of the line start point
     * @param y1
     *            the y coordinate of the line start point
     * @param x2
     *            the x coordinate of the line end point
     * @param y2
     *            the y coordinate of the line end point
     */
    public void drawGridLine(Graphics2D g2d, float x1, float y1, float x2, float y2) {
        float startPoint = x1;

        // A horizontal line (y1 == y2) is measured by its y position; a vertical line is measured
        // by its x position.
        if (y1 == y2)
            startPoint = y1;

        // If the line falls on a whole inch, show the marking.
        float currentPoint = startPoint % 72.0f;
        // The label appears only when the position is an exact multiple of 72. For example, 144 is
        // labelled "2", drawn 2 points right of and 12 points below the line start.
        if (currentPoint >= 0.0f && currentPoint <= 0.0f)
            g2d.drawString(String.valueOf((int) (startPoint / 72.0f)), x1 + 2.0f, y1 + 12.0f);

        // Draw the line onto the graphics object.
        gridLine.setLine(x1, y1, x2, y2);
        g2d.draw(gridLine);
    }
}
