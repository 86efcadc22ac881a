/*
 * An immutable option holding a label, an integer kind, a value and a description, with constants
 * for the kinds and a shared empty array. Nothing checks that the kind matches one of the
 * constants.
 */
package unnamed;

public class ListOption {
	/**
	 * A shared zero-length array, usable wherever an empty list of options is returned.
	 */
	public static final ListOption[] EMPTY = new ListOption[0];

	public static final int KIND_NONE = 0;
	public static final int KIND_CHECK = 1;
	public static final int KIND_DEPOSIT = 2;
	public static final int KIND_TRANSFER = 3;

	private final String label;
	private final int kind;
	private final String value;
	private final String description;

	public ListOption(String label, int kind, String value, String description) {
		this.label = label;
		this.kind = kind;
		this.value = value;
		this.description = description;
	}

	public String getLabel() {
		return label;
	}

	public int getKind() {
		return kind;
	}

	public String getValue() {
		return value;
	}

	public String getDescription() {
		return description;
	}
}
