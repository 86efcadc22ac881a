/*
 * Loads the institution list for one initial letter from a class-path resource named with the
 * prefix followed by the upper-cased letter. The first line is a semicolon-separated header that
 * maps column positions to name, type, state or url, and every later line becomes one ListOption
 * through that layout. A missing resource, an empty file or a read error produces
 * ListOption.EMPTY.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class scans the "inst_list" resources and loads the contained 
 * institutions into an array.
 */
public class dT {
	
	private static final String RESOURCE_PREFIX = "safebase/inst_list_";

	private static final int COLUMN_NAME = 0;
	private static final int COLUMN_TYPE = 1;
	private static final int COLUMN_STATE = 2;
	private static final int COLUMN_URL = 3;

	/**
	 * Holds the Class used to reach the class loader; filled on first use and reused afterwards.
	 */
	public static Class loaderClass;
	
	public static ListOption[] loadInstitutions(char letter) {			
		StringBuffer buffer = new StringBuffer();
		buffer.append(RESOURCE_PREFIX);
		// E.g. 'b' gives the resource name prefix + "B".
		buffer.append(Character.toUpperCase(letter));
		// Wrap cached call to Class.forName ...
		Class c = loaderClass;
		if (c == null) {
        	try {
        		c = Class.forName("unnamed.dT");
        	} catch (ClassNotFoundException ex) {
				throw new NoClassDefFoundError(ex.getMessage());
        	}
        	loaderClass = c;
        }
		// Null when the resource does not exist; parseInstitutions turns that into an empty array.
		InputStream stream = c.getClassLoader().getResourceAsStream(buffer.toString());
		return parseInstitutions(stream);
	}
	
	private static ListOption[] parseInstitutions(InputStream stream) {
		if (stream == null) return ListOption.EMPTY;
		try {
			BufferedReader input = new BufferedReader(new InputStreamReader(stream));
			String line = input.readLine();
			int[] columnLayout;
			if (line != null) {
				columnLayout = parseColumnHeader(line);
			} else {
				return ListOption.EMPTY;
			}
			List items = new ArrayList();
			ListOption item;
			while ((line = input.readLine()) != null) {
				item = parseRow(columnLayout, line);
				if (item != null) items.add(item);
			}
			return (ListOption[])items.toArray(ListOption.EMPTY);
		} catch (IOException error) {
			error.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException closeError) {
				closeError.printStackTrace();
			}
		}
		return ListOption.EMPTY;
	}
	
	private static int[] parseColumnHeader(String header) {
		String fieldName;
		final int none = -1;
		// Lower-cased so header names match in any case; unknown names map to -1 and their column
		// is skipped in parseRow.
		header = header.toLowerCase();
		StringTokenizer tokens = new StringTokenizer(header, ";");
		int[] layout = new int[tokens.countTokens()];
		int fieldCount = layout.length;
		for (int i = 0; i < fieldCount; ++i) {
			fieldName = tokens.nextToken();
			if (fieldName.equals("name")) {
				layout[i] = COLUMN_NAME;
			} else if (fieldName.equals("type")) {
				layout[i] = COLUMN_TYPE;
			} else if (fieldName.equals("state")) {
				layout[i] = COLUMN_STATE;
			} else if (fieldName.equals("url")) {
				layout[i] = COLUMN_URL;
			} else {
				layout[i] = none;
			}
		}
		return layout;
	}
	
	private static ListOption parseRow(int[] layout, String row) {
		// Delimiters come back as tokens so that empty fields show up: "Bank;;NY" yields "Bank",
		// ";", ";", "NY", read as "Bank", "" and "NY", with the delimiter after each value
		// consumed.
		StringTokenizer columns = new StringTokenizer(row, ";", true);
		String name = "";
		int type = 0;
		String state = "";
		String url = "";
		int fields = layout.length;
		String token;
		// Columns beyond the header count are ignored; missing trailing columns keep their
		// defaults of "" or 0.
		for (int i = 0; i < fields && columns.hasMoreTokens(); ++i) {
			token = columns.nextToken();
			if (token.equals(";")) {
				token = "";
			} else if (columns.hasMoreTokens()) {
				columns.nextToken();
			}
			switch (layout[i]) {
			case COLUMN_NAME:
				name = token;
				break;
			case COLUMN_TYPE:
				try {
					type = Integer.parseInt(token);
				} catch (NumberFormatException ex) {
					// A non-numeric type is printed and leaves type at 0.
					ex.printStackTrace();
				}
				break;
			case COLUMN_STATE:
				state = token;
				break;
			case COLUMN_URL:
				url = token;
				break;
			}
		}
		return new ListOption(name, type, state, url);
	}
	
}
