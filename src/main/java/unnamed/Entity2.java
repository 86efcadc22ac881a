package unnamed;

/**
 * An item that belongs to a folder and can be sorted by name.
 */
public interface Entity2 extends Item {
	
	/**
	 * Shared zero-length array, usable as the toArray argument to get an Entity2[].
	 */
	public static final Entity2[] EMPTY2 = new Entity2[0];
	
	/**
	 * Gets the entity's folder.
	 */
	public TransactionType3 getFolder();
	
	/**
	 * Gets the identifier for the entity.
	 */
	public String getCode();
	
	/**
	 * Gets the name used for sorting the entity.
	 */
	public Labeled getSortName();
	
	/**
	 * Gets the data type of the entity.
	 */
	public Bounds getDataType();
	
}
