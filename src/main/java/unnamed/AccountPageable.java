/*
 * Builds what a print job needs for one of four kinds of output: a page count, one shared page
 * format, and the printable for each page. One of the setup methods must be called before
 * printing. Each setup method sets the paper size, orientation and pageCount, and creates its
 * printer on first use and reuses it afterwards. getPrintable chooses a printer by mode. For the
 * two row-based modes it points that single printer object at the slice of the transactions array
 * for the requested page, so the printer's state follows the page asked for most recently.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;

/**
 * This class corresponds to Pageable.
 * 
 */
public class AccountPageable implements Pageable {
	
    /**
     * Values stored in mode and tested in getPrintable; any value other than the cover, blank and
     * text values goes to the statement printer.
     */
    public static int MODE_DEFAULT = 0;
    public static int MODE_COVER = 1;
    public static int MODE_TEXT = 2;
    public static int MODE_BLANK = 3;

    /**
     * Fixed letter page in points: 8.5 in × 72 = 612 wide and 11 in × 72 = 792 high.
     */
    private static int PAGE_WIDTH = 612;
    private static int PAGE_HEIGHT = 792;
    private static int POINTS_PER_INCH = 72;

    private Paper paper;
    /**
     * Stays zero until a setup call, so getPrintable throws for every page index before then.
     */
    private int pageCount = 0;
    private int transactionCount;
    private int itemsPerPage;
    private PageFormat pageFormat;
    private PrintLayout statementSettings;
    private Entity2[] transactions;
    private CheckPrinter defaultPrintable;
    private WalletCheckPrinter blankPrintable;
    private TransactionPrinter textPrintable;
    private GridPagePrinter coverPrintable;
    private String textTitle;
    private int mode;

    /**
     * These two objects are created once and changed in place by every setup call, and
     * getPageFormat hands out this same instance.
     */
    public AccountPageable() {
        paper = new Paper();
        pageFormat = new PageFormat();
    }
    
    public void setupStatement(Entity2[] transactions, PrintLayout statementSettings, int imageCount) {
    	mode = MODE_DEFAULT;
        this.transactions = transactions;
        this.statementSettings = statementSettings;
        // Inches become whole points by truncation, e.g. 8.5 in × 72 = 612.
        int width = (int)(statementSettings.getWidthInches() * POINTS_PER_INCH);
        int height = (int)(statementSettings.getHeightInches() * POINTS_PER_INCH);        
        if (statementSettings.isPortrait()) {
        	pageFormat.setOrientation(PageFormat.PORTRAIT);
        } else {
        	// In landscape the height takes the width's value, so the paper is width × width
        	// points.
        	height = width;
        	pageFormat.setOrientation(PageFormat.LANDSCAPE);
        }
        paper.setSize(width, height);
        paper.setImageableArea(0, 0, width, height);
        pageFormat.setPaper(paper);
        this.transactionCount = transactions.length;
        this.itemsPerPage = statementSettings.getItemsPerPage();
        // Rounds up so a partial last page is counted: 45 rows at 20 per page gives ceil(2.25) = 3
        // pages.
        this.pageCount = (int)Math.ceil((double)transactionCount / (double)itemsPerPage);
        if (defaultPrintable == null)
        	defaultPrintable = new CheckPrinter();
    }
    
    /**
     * Prepares a single portrait letter page and sets mode to MODE_COVER, which getPrintable
     * answers with blankPrintable.
     */
    public void setupBlank() {
    	paper.setSize(PAGE_WIDTH, PAGE_HEIGHT);
        paper.setImageableArea(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
    	if (blankPrintable == null)
    		blankPrintable = new WalletCheckPrinter();
    	this.mode = MODE_COVER;
    	this.pageCount = 1;
    }
    
    /**
     * Text listing on portrait letter pages with a fixed 20 rows per page; the title is passed to
     * the printer for every page.
     */
    public void setupText(Entity2[] transactions, String title) {
    	this.transactions = transactions;
    	this.mode = MODE_TEXT;
    	this.textTitle = title;
    	paper.setSize(PAGE_WIDTH, PAGE_HEIGHT);
        paper.setImageableArea(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
    	this.transactionCount = transactions.length;
        this.itemsPerPage = 20;
        this.pageCount = (int)Math.ceil((double)transactionCount / (double)itemsPerPage);
        if (textPrintable == null)
        	textPrintable = new TransactionPrinter();
    }

    /**
     * Prepares a single portrait letter page and sets mode to MODE_BLANK, which getPrintable
     * answers with coverPrintable.
     */
    public void setupCover() {
    	paper.setSize(PAGE_WIDTH, PAGE_HEIGHT);
        paper.setImageableArea(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
        pageFormat.setPaper(paper);
        pageFormat.setOrientation(PageFormat.PORTRAIT);
    	if (coverPrintable == null)
    		coverPrintable = new GridPagePrinter();
    	this.mode = MODE_BLANK;
    	this.pageCount = 1;
    }

    //
    // Implementation of the Pageable interface.
    //

    public int getNumberOfPages() {
        return pageCount;
    }

    /**
     * Returns the same format for every index and does no bounds check of its own.
     */
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        return pageFormat;
    }

    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        // Only the upper bound is checked; the message shows the page number counting from 1.
        if (pageIndex >= this.pageCount) {
            throw new IndexOutOfBoundsException("Trying to print page " + (pageIndex + 1) + " of " + this.pageCount);
        } else if (mode == MODE_COVER) {
        	return blankPrintable;
        } else if (mode == MODE_BLANK) {
        	return coverPrintable;
        } else {
        	// Example: page index 2 at 20 rows per page starts at row 40; with 45 transactions
        	// rowCount = min(20, 45 − 40) = 5.
        	int start = pageIndex * itemsPerPage;
        	int rowCount = Math.min(itemsPerPage, transactionCount - start);
        	if (mode == MODE_TEXT) {
        		// The whole array is passed along with start and count, which overwrite the
        		// printer's previous page.
        		textPrintable.setData(transactions, start, rowCount, this.textTitle);
        		return textPrintable;
        	} else {
        		defaultPrintable.setTransactions(transactions, start, rowCount, this.statementSettings);
        		// Offset of 72 points, one inch, on both axes, set again on every call.
        		defaultPrintable.setOrigin(POINTS_PER_INCH, POINTS_PER_INCH);
        		return defaultPrintable;
        	}
        }
    }  
    
    /**
     * Reads the current paper, so the result reflects the most recent setup call, truncated to
     * whole points.
     */
    public Dimension getPageSize() {
    	return new Dimension((int)paper.getWidth(), (int)paper.getHeight());
    }

}
