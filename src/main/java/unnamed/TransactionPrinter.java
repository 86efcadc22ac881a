package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints one page of a statement as text: the title, then one row per transaction with its date, check number,
 * description and signed amount.
 */
public class TransactionPrinter implements Printable {
    private Entity2[] transactions = Entity2.EMPTY2;
    private int start;
    private int count;
    private String title = "";

    public void setData(Entity2[] transactions, int start, int count, String title) {
        this.transactions = transactions;
        this.start = start;
        this.count = count;
        this.title = title;
    }

    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        Graphics2D g = (Graphics2D) graphics;
        int x = (int) format.getImageableX();
        int y = (int) format.getImageableY() + 14;
        int line = 14;
        g.drawString(title, x, y);
        y += 2 * line;
        LabelProvider dates = DateFormats.getPlainFormatter();
        for (int i = start; i < start + count && i < transactions.length; i++) {
            Entity2 e = transactions[i];
            Money2 amount = e.getCategory();
            if (e.getFolder() != null && e.getFolder().isPositive()) {
                amount = amount.negate();
            }
            g.drawString(dates.getLabel(e.getValueType()), x, y);
            g.drawString(e.getLabel() == null ? "" : e.getLabel(), x + 80, y);
            g.drawString(e.getKey() == null ? "" : e.getKey(), x + 130, y);
            g.drawString(XmlUtil.currencyFormat.format(amount.toDouble()), x + 400, y);
            y += line;
        }
        return PAGE_EXISTS;
    }
}
