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
	

	// Names the callers use for the fields above.
	default Bounds getDate() { return getValueType(); }
	default Bounds getTransDate() { return getValueType(); }
	default Bounds getPostedDate() { return getDataType(); }
	default Money2 getAmount() { return getCategory(); }
	default String getCheckNumber() { return getLabel(); }
	default String getNumber() { return getLabel(); }
	default String getId() { return getLabel(); }
	default String getText() { return getLabel(); }
	default String getDescription() { return getKey(); }
	default String getPayee() { return getKey(); }
	default String getName() { return getKey(); }
	default String getDisplayName() { return getKey(); }
	default String getMemo() { return getCode(); }
	default String getNote() { return getCode(); }
	default TransactionType3 getStatus() { return getFolder(); }
	default TransactionType3 getType() { return getFolder(); }
	default Labeled getTransaction() { return getSortName(); }
	default Labeled getEntryModel() { return getSortName(); }
	default String getCategoryName() { return getSortName().getLabel(); }
}
