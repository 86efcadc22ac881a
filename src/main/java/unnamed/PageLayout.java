package unnamed;

/**
 * Printer data of a check layout in whole printer units: the page size, the x and y positions and sizes of the
 * printed fields, and the gap, padding and margin around them.
 */
public class PageLayout
{
	private int width;
	private int height;
	private int[] xCoords;
	private int[] yCoords;
	private int[] sizes;
	private int gap;
	private int padding;
	private int margin;

	public int getWidth() { return width; }
	public void setWidth(int width) { this.width = width; }
	public int getHeight() { return height; }
	public void setHeight(int height) { this.height = height; }
	public int[] getXCoords() { return xCoords; }
	public void setXCoords(int[] xCoords) { this.xCoords = xCoords; }
	public int[] getYCoords() { return yCoords; }
	public void setYCoords(int[] yCoords) { this.yCoords = yCoords; }
	public int[] getSizes() { return sizes; }
	public void setSizes(int[] sizes) { this.sizes = sizes; }
	public int getGap() { return gap; }
	public void setGap(int gap) { this.gap = gap; }
	public int getPadding() { return padding; }
	public void setPadding(int padding) { this.padding = padding; }
	public int getMargin() { return margin; }
	public void setMargin(int margin) { this.margin = margin; }

	/** Copies every value of src into dst, arrays cloned, and returns dst. */
	public static PageLayout copyInto(PageLayout src, PageLayout dst)
	{
		dst.width = src.width;
		dst.height = src.height;
		dst.xCoords = cloneArray(src.xCoords);
		dst.yCoords = cloneArray(src.yCoords);
		dst.sizes = cloneArray(src.sizes);
		dst.gap = src.gap;
		dst.padding = src.padding;
		dst.margin = src.margin;
		return dst;
	}

	public static int[] cloneArray(int[] values)
	{
		return values == null ? null : (int[]) values.clone();
	}
}
