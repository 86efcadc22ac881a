package unnamed;

import java.util.StringTokenizer;

/**
 * Methods for converting check and stub printer configurations to and from XML.
 */
public class PrinterDataXml {
	
	private static final String XSTART = "<x_array>";
	private static final String XEND = "</x_array>";
	private static final String YSTART = "<y_array>";
	private static final String YEND = "</y_array>";
	private static final String WSTART = "<width_array>";
	private static final String WEND = "</width_array>";
	private static final String VSTART = "<field_array>";
	private static final String VEND = "</field_array>";
	private static final String XOLEADER = "<x_offset>";
	private static final String XOTRAILER = "</x_offset>";
	private static final String YILEADER = "<y_increment>";
	private static final String YITRAILER = "</y_increment>";
	private static final String YOLEADER = "<y_offset>";
	private static final String YOTRAILER = "</y_offset>";
	private static final String CPSTART = "<check_printer_data>";
	private static final String CPEND = "</check_printer_data>";
	private static final String SPSTART = "<stub_printer_data>";
	private static final String SPEND = "</stub_printer_data>";

	/**
	 * Converts printer configuration information to an XML
	 * representation. Stub configurations also include their field array.
	 * 
	 * @param layout the printer configuration information
	 * @return the XML representation
	 */
	public static StringBuffer writePrinterData(PageLayout layout) {
		// Stub layouts are told apart by type. They get the stub tags, and their field array is
		// written right after the opening tag.
		boolean isStub = layout instanceof CopyableArrayState;
		
		StringBuffer data = new StringBuffer();
		
		if(isStub) {
			data.append(SPSTART);
			appendIntArray(((CopyableArrayState)layout).getValues(), VSTART, VEND, data);
		}
		else {
			data.append(CPSTART);
		}
		appendIntArray(layout.getXCoords(), XSTART, XEND, data);
		appendIntArray(layout.getYCoords(), YSTART, YEND, data);
		appendIntArray(layout.getSizes(), WSTART, WEND, data);
		// Tag names differ from the accessors: gap is stored as x_offset, padding as y_increment
		// and margin as y_offset. readPrinterFields uses the same pairing.
		data.append(XOLEADER).append(layout.getGap()).append(XOTRAILER);
		data.append(YILEADER).append(layout.getPadding()).append(YITRAILER);
		data.append(YOLEADER).append(layout.getMargin()).append(YOTRAILER);
		
		if(isStub) {
			data.append(SPEND);
		}
		else {
			data.append(CPEND);
		}
		
		return data;
	}
	
	/**
	 * Converts check printer configuration information from an XML
	 * representation.
	 * 
	 * @param xmlData the XML representation
	 * @return the check printer configuration information, or <code>null</code>
	 * if no check printer data exists in the source
	 */
	public static PageLayout readCheckPrinterData(StringBuffer xmlData) {
		String metadata = XmlUtil.extractTagContent(CPSTART, CPEND, xmlData);
		if(metadata == null) {
			return null;
		}
		else {
			PageLayout parsed = new PageLayout();
			StringBuffer metadataData = new StringBuffer(metadata);
			readPrinterFields(metadataData, parsed);
			return parsed;
		}
	}
	
	/**
	 * Converts stub printer configuration information from an XML
	 * representation.
	 * 
	 * @param xmlData the XML representation
	 * @return the stub printer configuration information, or <code>null</code>
	 * if no stub printer data exists in the source
	 */
	public static CopyableArrayState readStubPrinterData(StringBuffer xmlData) {
		String metadata = XmlUtil.extractTagContent(SPSTART, SPEND, xmlData);
		if(metadata == null) {
			return null;
		}
		else {
			CopyableArrayState parsed = new CopyableArrayState();
			StringBuffer metadataData = new StringBuffer(metadata);
			readPrinterFields(metadataData, parsed);
			parsed.setValues(readIntArray(VSTART, VEND, metadataData));
			return parsed;
		}
	}
	
	/**
	 * Shared by the check and stub readers. Any of the three arrays may come back null. A missing
	 * offset, increment or margin tag, or surrounding spaces, makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private static void readPrinterFields(StringBuffer metadataData, PageLayout data) {
		data.setXCoords(readIntArray(XSTART, XEND, metadataData));
		data.setYCoords(readIntArray(YSTART, YEND, metadataData));
		data.setSizes(readIntArray(WSTART, WEND, metadataData));
		data.setGap(Integer.parseInt(
				XmlUtil.extractTagContent(XOLEADER, XOTRAILER, metadataData)));
		data.setPadding(Integer.parseInt(
				XmlUtil.extractTagContent(YILEADER, YITRAILER, metadataData)));
		data.setMargin(Integer.parseInt(
				XmlUtil.extractTagContent(YOLEADER, YOTRAILER, metadataData)));
	}
	
	/**
	 * Writes the values comma-separated with no trailing comma, e.g. {10,20,30} gives
	 * "<x_array>10,20,30</x_array>". An empty array writes only the two tags.
	 */
	private static void appendIntArray(int[] values, String leader, String trailer,
			StringBuffer data) {
		data.append(leader);
		for(int i = 0, len = values.length; i < len; ++i) {
			data.append(values[i]);
			if(i != len - 1) {
				data.append(',');
			}
		}
		data.append(trailer);
	}
	
	/**
	 * Returns null when the tags are missing, and that null is passed straight to the setter.
	 * StringTokenizer skips empty tokens, so "1,,2" gives {1,2}. A non-numeric token throws
	 * NumberFormatException.
	 */
	private static int[] readIntArray(String leader, String trailer,
			StringBuffer data) {
		String tokenData = XmlUtil.extractTagContent(leader, trailer, data);
		if(tokenData == null) {
			return null;
		}
		else {
			StringTokenizer valueTok = new StringTokenizer(tokenData, ",");
			int[] values = new int[valueTok.countTokens()];
			int i = 0;
			while(valueTok.hasMoreElements()) {
				values[i++] = Integer.parseInt(valueTok.nextToken());
			}
			return values;
		}
	}

}
