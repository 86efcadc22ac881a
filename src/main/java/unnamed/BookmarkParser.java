/*
 * Converts a RequestEntry to and from a small XML fragment wrapped in monitored_transaction tags.
 * TransactionXml handles the embedded transaction and XmlUtil pulls out tag contents. parse reads
 * the three tags that format writes, but format fills lookup_id, is_bookmarked and is_new from
 * getTabIndex, isBackground and isPinned.
 */
package unnamed;

public class BookmarkParser {
	
	public BookmarkParser() {
		super();
	}

	public static RequestEntry parse(StringBuffer sb) {
		String startTag = "<monitored_transaction>";
		String endTag = "</monitored_transaction>";
		String text = XmlUtil.extractBetween(startTag, endTag, sb);
		if (text == null) { 
			return null;
		}
		// Later lookups search only the extracted text, so tags outside the wrapper are ignored.
		sb = new StringBuffer(text);
		
		Entity2 t = TransactionXml.parseTransaction(sb);
		
		text = XmlUtil.extractBetween("<lookup_id>", "</lookup_id>", sb);
		// A lookup_id that is not an integer makes parseInt throw. Boolean.valueOf below yields
		// true only for "true" in any case, and false for null or any other text.
		int lookupId = Integer.parseInt(text);
		
		text = XmlUtil.extractBetween("<is_bookmarked>", "</is_bookmarked>", sb);
		boolean isBookmarked = Boolean.valueOf(text).booleanValue();
		
		text = XmlUtil.extractBetween("<is_new>", "</is_new>", sb);
		boolean isNew = Boolean.valueOf(text).booleanValue();
		
		return new RequestEntry(t, null, lookupId, isBookmarked, isNew);
	}

	public static StringBuffer format(RequestEntry me) {
		StringBuffer sb = new StringBuffer();
		sb.append("<monitored_transaction>");
		sb.append(TransactionXml.formatTransaction(me.getRequest())).append('\n');
		sb.append("<lookup_id>").append(me.getTabIndex()).append("</lookup_id>").append('\n');
		sb.append("<is_bookmarked>").append(me.isBackground()).append("</is_bookmarked>").append('\n');
		sb.append("<is_new>").append(me.isPinned()).append("</is_new>").append('\n');
		sb.append("</monitored_transaction>");
		return sb;
	}

}
