/*
 * Holds user profile data: fifteen string fields addressed by their position in FIELD_NAMES, plus
 * a username, password and passcode. Everything starts empty rather than null, and field access by
 * number is bounds-checked.
 */
package unnamed;

public class UserData2 implements UserData {
	private String[] fields;
	private String username;
	private char[] password;
	private char[] passcode;
	/**
	 * The field number is the index here: 0 is "id" and 14 is "secondaryemail".
	 */
	public static final String[] FIELD_NAMES = {
		"id", "familyname", "givennames", "gender",
		"address", "city", "state", "postalcode", "country",
		"homephone", "workphone", "celphone", "fax",
		"primaryemail", "secondaryemail"};
	
	public UserData2() {
		fields = new String[FIELD_NAMES.length];
		for (int i = 0; i < fields.length; ++i) {
			fields[i] = "";
		}
		username = "";
		password = new char[0];
		passcode = new char[0];
	}

	public String getField(int field) throws NoSuchFieldException {
		// Valid numbers run from 0 to 14; 15, for example, throws NoSuchFieldException with the
		// number in its message.
		if (field >= 0 && field < fields.length)
			return fields[field];
		else
			throw new NoSuchFieldException(new StringBuffer(
					"Field number ").append(field).append(" is ")
					.append("not valid in UserData.").toString());
	}
	
	public void setField(int field, String value)
		throws NoSuchFieldException {
		// Any value is stored as given, null included; only the constructor makes every field the
		// empty string.
		if (field >= 0 && field < fields.length)
			fields[field] = value;
		else
			throw new NoSuchFieldException(new StringBuffer(
					"Field number ").append(field).append(" is ")
					.append("not valid in UserData.").toString());
	}

	public String getUsername() {
		return username;
	}

	/**
	 * Returns the held array itself, so changes made by the caller show up here.
	 */
	public char[] getPassword() {
		return password;
	}

	public char[] getPasscode() {
		return passcode;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(char[] password) {
		// Keeps the caller's array reference as it is.
		this.password = password;
	}

	public void setPasscode(char[] passcode) {
		this.passcode = passcode;
	}
}
