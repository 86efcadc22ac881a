/*
 * Prints a one-page guide for putting a wallet-size check through a printer: fold lines, a corner
 * cut line, a shaded area for the check and numbered instructions.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class WalletCheckPrinter
        implements Printable {
    public int print(Graphics g, PageFormat pf, int page)
            throws PrinterException {
        // Only page index 0 exists.
        if (page > 0) {
            return NO_SUCH_PAGE;
        }
        drawCheckGuide(g);

        return PAGE_EXISTS;
    }

    public void drawCheckGuide(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        g2d.setColor(Color.white);
        g2d.fill(g.getClipBounds());

        g2d.setColor(Color.black);
        float dash[] = {10.0F};
        // Cap 0 and join 0 are BasicStroke.CAP_BUTT and JOIN_MITER, and the single dash entry
        // draws 10 units on and 10 off; coordinates are in points, so the fold lines reach 612 and
        // 792, the width and height of a US Letter page.
        g2d.setStroke(new BasicStroke(1.0F, 0, 0, 10.0F, dash, 0.0F));
        g2d.draw(new Line2D.Float(36.0F, 30.0F, 612.0F, 30.0F));
        g2d.draw(new Line2D.Float(36.0F, 30.0F, 36.0F, 792.0F));

        g2d.setStroke(new BasicStroke(1.0F));
        // This solid diagonal cuts a 66-point triangle off the top-left corner.
        g2d.draw(new Line2D.Float(0.0F, 66.0F, 66.0F, 0.0F));

        g2d.setPaint(new Color(225, 225, 225));
        // The shading starts one point inside the fold lines and covers 198 by 432 points, that is
        // 2.75 by 6 inches.
        g2d.fill(new Rectangle2D.Float(37.0F, 31.0F, 198.0F, 432.0F));

        g2d.setPaint(Color.black);
        g2d.drawString("wallet size check", 80, 445);

        g2d.drawString("Top of check", 63, 230);
        g2d.drawString("(name, date, number)", 60, 242);

        // A short arrow pointing left at y 230 marks where the top of the check goes.
        g2d.draw(new Line2D.Float(40.0F, 230.0F, 57.0F, 230.0F));
        g2d.draw(new Line2D.Float(40.0F, 230.0F, 45.0F, 235.0F));
        g2d.draw(new Line2D.Float(40.0F, 230.0F, 45.0F, 225.0F));

        int offset = 120;
        int lineHeight = 15;
        // Instruction lines start at y 120 and move down by 15 points each.
        int y = offset;
        g2d.drawString("Please follow these steps: ", 250, y);
        y += lineHeight;
        g2d.drawString("1. Cut top left corner along solid line.", 250, y);
        y += lineHeight;
        g2d.drawString("2. Fold along dashed lines.", 250, y);
        y += lineHeight;
        g2d.drawString("3. Place check in the shaded area.", 250, y);
        y += lineHeight;
        g2d.drawString("4. Insert into printer and print.", 250, y);
    }
}
