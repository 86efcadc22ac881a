package unnamed;

/**
 * This class contains conversion information for Undoables objects.
 */
public class UndoableXml2 {
	public static PlaceableRegistry readUndoables(StringBuffer src) {
		ObservableItemList2 items = new ObservableItemList2();
		String undoableStr = XmlUtil.extract("<undoables>", "</undoables>", src);
		// Without an undoables block, an empty list is returned.
		if (undoableStr == null) {
			return items;
		}
		src = new StringBuffer(undoableStr);
		Placeable undoable = null;
		// Reads until readUndoable returns null.
		while ((undoable = UndoableXml.readUndoable(src)) != null) {
			items.addItem(undoable);
		}
		return items;
	}

	public static StringBuffer writeUndoables(PlaceableRegistry group) {
		StringBuffer doc = new StringBuffer("<undoables>");
		Placeable[] items = group.getItems();
		int n = items.length;
		for (int i = 0; i < n; ++i) {
			// Each undoable is followed by a newline.
			doc.append(UndoableXml.writeUndoable(items[i])).append('\n');
		}
		doc.append("</undoables>");
		return doc;
	}
}
