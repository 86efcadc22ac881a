package unnamed;

/**
 * Sorted by name ignoring case, but equal only by exact name. "Bank" and "bank" therefore compare
 * as 0 yet are not equal.
 */
public class PrintLayout implements Comparable {

	public static final PrintLayout [] EMPTY = new PrintLayout [0];
	
	private String name;
	private int id;
	private int index;
	private IntArrayRecord values;
	private SampleTransform transform;	
	private float x;
	private float y;
	private boolean active;
	private int order;

	/**
	 * New sites start active, with null values and transform and an order of 0.
	 */
	public PrintLayout(String name, int id, int index, float x, float y) {
		this.name = name;
		this.id = id;
		this.index = index;
		this.y = y;
		this.x = x;
		active = true;
	}
	
	/**
	 * @return Returns the transform.
	 */
	public SampleTransform getTransform() {
		return transform;
	}

	/**
	 * @return Returns the values.
	 */
	public IntArrayRecord getValues() {
		return values;
	}

	/**
	 * @param transform The transform to set.
	 */
	public void setTransform(SampleTransform transform) {
		this.transform = transform;
	}

	/**
	 * @param values The values to set.
	 */
	public void setValues(IntArrayRecord values) {
		this.values = values;
	}

	/**
	 * @return Returns the id.
	 */
	public int getId() {
		return id;
	}

	/**
	 * @return Returns the index.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return Returns the x.
	 */
	public float getX() {
		return x;
	}
	/**
	 * @return Returns the y.
	 */
	public float getY() {
		return y;
	}
	/**
	 * @return Returns the active.
	 */
	public boolean isActive() {
		return active;
	}
	/**
	 * @param active The active to set.
	 */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	/**
	 * The name must be non-null, and the argument must be a PrintLayout or the cast throws.
	 */
	public int compareTo(Object o) {
		PrintLayout s = (PrintLayout)o;
		return name.compareToIgnoreCase(s.getName());
	}
	
	public boolean equals(Object o) {
		if (o instanceof PrintLayout) {
			return name.equals(((PrintLayout)o).getName());
		}
		return false;
	}
	
	public String toString() {
		return name;
	}
	/**
	 * @return Returns the order.
	 */
	public int getOrder() {
		return order;
	}
	/**
	 * @param order The order to set.
	 */
	public void setOrder(int order) {
		this.order = order;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * @param y The y to set.
	 */
	public void setY(float y) {
		this.y = y;
	}
	/**
	 * @param x The x to set.
	 */
	public void setX(float x) {
		this.x = x;
	}

	// The print layout's names for the values above: checks per page (id), stubs per check (index), page
	// width and height in inches (x, y), portrait (active), the check layout (transform) and the stub record
	// (values).
	public int getChecksPerPage() { return getId(); }
	public int getItemsPerPage() { return getId(); }
	public int getStubsPerCheck() { return getIndex(); }
	public int getRowCount() { return getIndex(); }
	public float getPageWidth() { return getX(); }
	public float getWidthInches() { return getX(); }
	public float getPageHeight() { return getY(); }
	public float getHeightInches() { return getY(); }
	public boolean isPortrait() { return isActive(); }
	public void setPortrait(boolean portrait) { setActive(portrait); }
	public void setCollated(boolean collated) { setActive(collated); }
	public SampleTransform getCheckLayout() { return getTransform(); }
	public void setCheckLayout(SampleTransform layout) { setTransform(layout); }
	public IntArrayRecord getStubLayout() { return getValues(); }
	public IntArrayRecord getSubRecord() { return getValues(); }
	public void setRecord(IntArrayRecord record) { setValues(record); }
	public void setStubIndices(IntArrayRecord record) { setValues(record); }
}
