/*
 * Converts user data to and from tagged text inside a user_data element: challenge, response and
 * password_data fill the username, password and passcode on read, and are produced from
 * getChallenge, getResponse and getPasswordData on write.
 */
package unnamed;

/**
 * Utility class to read/write user data as tagged text.
 */
public class UserDataXml {

	public UserDataXml() {}
	
	/**
	 * Creates a user data object from tagged text.
	 */
	public static UserData parseUserData(StringBuffer text) {
		
		String userXml = XmlUtil.extract(
				"<user_data>", "</user_data>", text);
		UserData2 data = new UserData2();
	
		// Missing user_data yields an empty UserData2 rather than null; each missing inner element
		// likewise leaves its value unset.
		if (userXml == null) {
			return data;
		}
		
		String temp = XmlUtil.extract(
				"<challenge>", "</challenge>", userXml);
		
		if (temp != null) {
			data.setUsername(temp);
		}
		
		// The response opening marker is "<response" without ">" here and in buildUserData; both
		// must stay identical for text written by one to be read by the other.
		temp = XmlUtil.extract("<response", "</response>", userXml);
		
		if (temp != null) {
			data.setPassword(temp.toCharArray());
		}
		
		temp = XmlUtil.extract("<password_data>", 
				"</password_data>", userXml);
		
		if (temp != null) {
			data.setPasscode(temp.toCharArray());
		}

		return data;
	}
	
	public static StringBuffer buildUserData(UserData userData) {

		StringBuffer output = new StringBuffer();
		output.append("<user_data>");
		
		output.append("<challenge>").append(
				userData.getChallenge()).append("</challenge>").append('\n');
		
		output.append("<response").append(
				userData.getResponse()).append("</response>");
		
		output.append("<password_data>").append(
				userData.getPasswordData()).append("</password_data>");
		
		output.append("</user_data>");
		
		return output;
	}
	
}
