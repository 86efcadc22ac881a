/*
 * Describes an entry that has a folder, a code, a sort name and a data type on top of the site
 * fields it inherits, and bases equality and hashing on those four values plus the superclass's
 * own check.
 */
package unnamed;

public abstract class AbstractEntry extends AbstractSite implements Entity2 {
	/** Parent folder of this entry */
	public TransactionType3 kind2;
	
	/** Code of this entry */
	public String name2;
	
	/** Sort name of this entry */
	public Labeled scope;
		
	/** Data type for value of this entry */
	public Bounds value;
	
	/**
	 * Fills both the inherited fields and this class's own. The dataType argument goes to the
	 * inherited kind field, while ordinal is stored in value, which is what getDataType returns.
	 */
	public AbstractEntry(TransactionType3 kind, int sequence, String name, String address, String code, 
			Labeled sortName, Bounds dataType, Bounds ordinal, 
			Money2 source) {
		this.kind2 = kind;
		this.sequence = sequence;
		this.name = name;
		this.address = address;
		this.name2 = code;
		this.scope = sortName;
		this.kind = dataType;
		this.value = ordinal;
		this.source = source;
	}

	public TransactionType3 getFolder() {
		return kind2;
	}
	
	public String getCode() {
		return name2;
	}
	
	public Labeled getSortName() {
		return scope;
	}

	public Bounds getDataType() {
		return value;
	}
	
	/**
	 * Starts from the superclass hash and mixes in each non-null field with the prime; a null
	 * field is skipped rather than multiplied in.
	 */
	public int hashCode() {
		final int prime = 1000003;
		int result = super.hashCode();
		if (kind2 != null) {
			result = prime * result + kind2.hashCode();
		}
		if (name2 != null) {
			result = prime * result + name2.hashCode();
		}
		if (scope != null) {
			result = prime * result + scope.hashCode();
		}
		if (value != null) {
			result = prime * result + value.hashCode();
		}
		return result;
	}

	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		if (!(obj instanceof Entity2))
			return false;
		final Entity2 other = (Entity2) obj;
		// Folder and sort name must be the same instances, not merely equal ones.
		if (kind2 != other.getFolder()) {
			return false;
		}
		// Code is compared with equals; a null code only matches a null code.
		if (name2 == null ? other.getCode() != null : !name2.equals(other.getCode())) {
			return false;
		}
		if (scope != other.getSortName()) {
			return false;
		}
		if (value == null) {
			if (other.getDataType() != null)
				return false;
		} else if (!value.equals(other.getDataType()))
			return false;
		return true;
	}
}
