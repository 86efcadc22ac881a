/*
 * A java.awt Printable that renders check transactions at a fixed origin. setTransactions formats
 * each transaction into six strings: date, payee, amount, amount with '.' replaced by ',', code
 * and sort name. It also keeps the print layout, and setOrigin stores the drawing offset. On each
 * print call, drawPage turns the layout into coordinates for transaction blocks and for itemized
 * lines. It then draws a header per transaction followed by its lines. drawField shrinks a serif
 * font until each string fits its width, and pads the two amount columns with asterisks.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

public class CheckPrinter implements Printable {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_RIGHT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_FILL = 3;
    public static final int ALIGN_NONE = 4;
    public static final int ALIGN_TOP = 5;
    public static final int ALIGN_BOTTOM = 6;
    private static final String MASK = "************************************";

    

    /**
     * Drawing modes for drawField: plain text, asterisks before the text, or asterisks after it.
     */
    private static final int MODE_PLAIN = 0;

    
    private static final int MODE_PREFIX_MASK = 1;

    private static final int MODE_SUFFIX_MASK = 2;

    private Image logoImage;

    private PrintLayout report;

    /**
     * cells has three slots, so count must be at most 3 or setTransactions indexes past the array.
     */
    private int transactionCount = 0;

    private String[][] cells = new String[3][];

    /**
     * Set only while drawPage runs; drawField and drawHeader draw through it.
     */
    private Graphics2D graphics;

    private FontMetrics metrics;

    /**
     * Font size and metrics of the most recent attempt in drawField's shrinking loop.
     */
    private int fontSize;

    private int originX;

    private int originY;

    
    public CheckPrinter() {
        loadLogo();
    }

    /**
     * A null or empty preference name means no logo; drawHeader retries loading whenever the logo
     * is still null.
     */
    private void loadLogo() {
        String name = PrintingPreferences.getInstance().getName();
        if (name == null || name.length() == 0) {
            this.logoImage = null;
        } else {
            this.logoImage = Toolkit.getDefaultToolkit().createImage(name);
        }
    }

    public void setTransactions(Entity2[] transactions, int index, int count, PrintLayout records) throws IllegalArgumentException {
        this.transactionCount = count;
        this.report = records;

        // Rows come from transactions[index] to transactions[index + count - 1]. A non-check
        // transaction throws after earlier rows have already been filled, and the row arrays are
        // reused across calls.
        for (int i = 0; i < this.transactionCount; i += 1) {
            int tnnIndex = i + index;
            if (transactions[tnnIndex].getFolder() != TransactionType3.CHECK) {
                throw new IllegalArgumentException("Cannot print non-check transaction");
            }
            if (this.cells[i] == null) {
                this.cells[i] = new String[6];
            }
            this.cells[i][0] = AppDefaults.defaultStyle.format(transactions[tnnIndex].getDate());
            this.cells[i][1] = transactions[tnnIndex].getPayee();
            this.cells[i][2] = AppDefaults.defaultFilter.format(transactions[tnnIndex].getAmount());
            this.cells[i][3] = XmlUtil.replaceChars(this.cells[i][2], '.', ',');
            this.cells[i][4] = transactions[tnnIndex].getCode();
            this.cells[i][5] = transactions[tnnIndex].getSortName().toString();
        }
    }
    
    public void setOrigin(int originX, int originY) {
        this.originX = originX;
        this.originY = originY;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        // Drawing uses the origin from setOrigin rather than anything from pageFormat or
        // pageIndex.
        drawPage(graphics, this.originX, this.originY);
        return Printable.PAGE_EXISTS;
    }

    private void drawPage(Graphics g, int originX, int originY) {
        this.graphics = (Graphics2D) g;
        this.graphics.setColor(Color.black);

        if (this.report == null) {
            return;
        }

        PageLayout layout = PrintHelper.toPrintData(this.report.getTransform(), originX, originY);
        // Sub-layout for the itemized lines; it is null when the print layout has no sub-record.
        CopyableArrayState hints = buildSubLayout(originX, originY);

        // draw transactions: vertical loop
        for (int r = 0; r < this.transactionCount; r += 1) {
            // Each transaction block is offset by margin plus r times padding; for example, margin
            // 10 and padding 200 put the third block (r=2) at 410.
            int rowYOffset = layout.getMargin() + r * layout.getPadding();

            drawHeader(this.cells[r], layout, rowYOffset);

            // draw itemized lines for transaction
            int lineCount = this.report.getRowCount();
            for (int l = 0; l < lineCount; l += 1) {
                // Line offsets are relative to their transaction block, so they are added to
                // rowYOffset.
                int lineYOffset = hints.getMargin() + l * hints.getPadding();
                drawRow(this.cells[r], hints, rowYOffset + lineYOffset);
            }
        }

        this.graphics = null;
    }

    private CopyableArrayState buildSubLayout(int originX, int originY) {
        IntArrayRecord subExtra = this.report.getSubRecord();
        return (subExtra == null) ? null : PrintHelper.toPrintPage(subExtra, originX, originY);
    }

    // Draws the first five cells of a transaction, then the logo image at the
    // sixth position.
    private void drawHeader(String[] firstLine, PageLayout view, int yOffset) {
        int[] xCoords = view.getXCoords();
        int[] yCoords = view.getYCoords();
        int[] widthClips = view.getSizes();

        int headerGap = view.getGap();
        // The loop update resets the mode to plain each time; column 2 gets leading asterisks and
        // column 3 trailing ones.
        int headerAlign = MODE_PLAIN;
        // first five columns
        for (int i = 0; i < 5; i++, headerAlign = MODE_PLAIN) {
            if (i == 2)
                headerAlign = MODE_PREFIX_MASK;
            if (i == 3)
                headerAlign = MODE_SUFFIX_MASK;
            drawField(firstLine[i], xCoords[i] + headerGap, yCoords[i] + yOffset, widthClips[i], headerAlign);
        }
        // sixth column
        if (this.logoImage == null) {
            loadLogo();
        }
        if (this.logoImage != null) {
            // The image height is subtracted so the logo's bottom edge sits on the sixth y
            // coordinate.
            this.graphics.drawImage(this.logoImage, xCoords[5] + headerGap, yCoords[5] + yOffset
                    - this.logoImage.getHeight(null), null);
        }
    }

    private void drawRow(String[] row, CopyableArrayState ps, int yOffset) {

        int[] xCoords = ps.getXCoords();
        int[] yCoords = ps.getYCoords();
        int[] unitLengths = ps.getSizes();

        int colGap = ps.getGap();
        int[] values = ps.getValues();
        int width = values.length;
        // only the even positions of values are used; each holds a cell index
        for (int c = 0; c < width; c += 2) {
            // values[c] selects which of the six row cells is drawn, so each even entry must be
            // between 0 and 5.
            drawField(row[values[c]], xCoords[c] + colGap, yCoords[c] + yOffset, unitLengths[c], MODE_PLAIN);
        }
    }

    private void drawField(String content, int column, int line, int groupWidth, int mode) {
        // fit font within width
        this.fontSize = 11;
        while (this.fontSize > 6) {
            this.fontSize = this.fontSize - 1;
            Font printFont = new Font("serif", Font.PLAIN, this.fontSize);
            this.graphics.setFont(printFont);
            this.metrics = this.graphics.getFontMetrics();

            if (this.metrics.stringWidth(content) <= groupWidth) {

                int firstChar = 0;
                char[] chars = null;
                int lastChar = 0;
                if (mode == MODE_PREFIX_MASK) {
                    // The third argument of charsWidth and drawChars is a length, not an end
                    // index. Advancing firstChar while shrinking lastChar therefore keeps the end
                    // of the text and drops one leading asterisk per step. Because the content
                    // alone already fits, the trimming stops within the asterisks.
                    chars = new StringBuffer("************************************").append(content).toString()
                            .toCharArray();
                    lastChar = chars.length;
                    // drop leading mask characters until the text fits
                    while (this.metrics.charsWidth(chars, firstChar, lastChar) > groupWidth) {
                        firstChar += 1;
                        lastChar -= 1;
                    }
                } else if (mode == MODE_SUFFIX_MASK) {
                    // Two runs of asterisks are appended, and the loop below only shortens the
                    // length, removing trailing asterisks until the text fits.
                    chars = new StringBuffer(content).append("************************************").append(
                            "************************************").toString().toCharArray();
                    lastChar = chars.length;
                    // drop trailing mask characters until the text fits
                    while (this.metrics.charsWidth(chars, firstChar, lastChar) > groupWidth) {
                        lastChar -= 1;
                    }
                } else {
                    chars = content.toCharArray();
                    lastChar = chars.length;
                }

                // The y coordinate is the text baseline.
                this.graphics.drawChars(chars, firstChar, lastChar, column, line);
                return;
            }
        }
        System.err.println(new StringBuffer("field too large to print: ").append(content).toString());
    }
}
