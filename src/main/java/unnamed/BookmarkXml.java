package unnamed;

public class BookmarkXml {

  /**
   * Parses the bookmarks from the given buffer and returns them as a collection.
   * 
   * @param XML The buffer containing the bookmark data.
   * @return The collection of bookmark entries found in the buffer, or null if there is no bookmarks element.
   */
  public static ItemCollection parseBookmarks(StringBuffer XML) {
    // Returns null when no bookmarks element is found, which callers must tell apart from a
    // collection.
    String bookmarksString = XmlUtil.extractBetween("<bookmarks>", "</bookmarks>", XML);
    if (bookmarksString == null) {
      return null;
    }
    ObservableItemList collection = new ObservableItemList();
    StringBuffer contents = new StringBuffer(bookmarksString);
    RequestEntry entry = BookmarkParser.parse(contents);
    // Entries are read from the same buffer until parseEntry returns null.
    while (entry != null) {
      collection.addItem(entry);
      entry = BookmarkParser.parse(contents);
    }
    return collection;
  }

  public static StringBuffer formatBookmarks(ItemCollection collection) {
    // Writes one entry per line inside the bookmarks element that parseBookmarks looks for.
    StringBuffer XML = new StringBuffer("<bookmarks>").append('\n');
    RequestEntry[] entries = collection.getItems();
    for (RequestEntry entry : entries) {
      XML.append(BookmarkParser.format(entry)).append('\n');
    }
    XML.append("</bookmarks>");
    return XML;
  }

}
