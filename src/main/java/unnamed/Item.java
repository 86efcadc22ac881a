package unnamed;

/**
 * An item with flags, a label, a key, a value type and a category.
 */
public interface Item {
	
	/**
	 * Flag bits combine with OR, e.g. FLAG_BIT0 | FLAG_BIT2 is 0x05. FLAG_NONE means no bits are
	 * set.
	 */
	public static final int FLAG_NONE = 0x0;
	public static final int FLAG_BIT0 = 0x01;
	public static final int FLAG_BIT1 = 0x02;
	public static final int FLAG_BIT2 = 0x04;
	
	public static final Item[] EMPTY = new Item[0];
	
	/**
	 * Gets the flag bits of the item.
	 */
	public int getFlags();

	/**
	 * Gets a descriptive label for the item.
	 */
	public String getLabel();
	/**
	 * Gets the key of the item.
	 */
	public String getKey();
	/**
	 * Gets the value type of the item.
	 */
	public Bounds getValueType();
	/**
	 * Gets the category of the item.
	 */
	public Money2 getCategory();

}
