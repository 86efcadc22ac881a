package unnamed;

import java.util.Iterator;

/**
 * Methods for converting tracking metadata to and from XML.
 */
public class TrackingMetadataXml {
	
	/**
	 * Reads tracking metadata from its XML representation.
	 * 
	 * @param xmlData the XML representation
	 * @return the metadata, or <code>null</code> if no tracking metadata exists
	 * in the source
	 */
	public static CellGrid readMetadata(StringBuffer xmlData) {
		// Returns null only when the tracking_metadata tags are absent; otherwise the text between
		// them is handed to LazyTable as a string.
		String balanceData = XmlUtil.extractTagContent(
				"<tracking_metadata>",
				"</tracking_metadata>", xmlData);
		if (balanceData == null) {
			return null;
		}
		else {
			return new LazyTable(balanceData);
		}
	}
	
	/**
	 * Parses every metadata entry in the given text.
	 * 
	 * @param balanceData the XML representation of the entries
	 * @return the parsed entries
	 */
	public static CellGrid parseMetadataList(String balanceData) {
		StringBuffer entryData = new StringBuffer(balanceData);
		CoordinateMap cellGrid = new CoordinateMap();
		GridCell cell;
		// Reads items until parseItem returns null. Each item is inserted into the grid in the
		// order read.
		while ((cell = ItemXml.parseItem(entryData)) != null) {
			cellGrid.insertEntry(cell);
		}
		return cellGrid;
	}
	
	/**
	 * Converts tracking metadata to its XML representation.
	 * 
	 * @param metadata the metadata
	 * @return the XML representation
	 */
	public static StringBuffer writeMetadata(CellGrid metadata) {
		// Each item goes on its own line between the opening and closing tags. With no cells, only
		// the two tags remain, separated by a newline.
		StringBuffer metadataData
				= new StringBuffer("<tracking_metadata>")
						.append('\n');
		
		Iterator cellIt = metadata.getAllCells().iterator();
		while(cellIt.hasNext()) {
			metadataData.append(ItemXml.formatItem((GridCell)cellIt.next()))
					.append('\n');
		}
		metadataData.append("</tracking_metadata>");
		
		return metadataData;
	}

}
