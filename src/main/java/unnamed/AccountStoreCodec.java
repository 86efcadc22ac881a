/*
 * Converts between a map of Integer account ids to transaction lists and a tagged text form. parse
 * finds the body between the caller's open and close markers. It then takes one account_store
 * section at a time, reads its account_id as the key, and collects transactions with
 * TransactionXml.parseTransaction until that returns null. serialize writes the same layout back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AccountStoreCodec {

	private static final String ACCOUNT_STORE_OPEN = "<account_store>";
	private static final String ACCOUNT_STORE_CLOSE = "</account_store>";
	private static final String ACCOUNT_ID_OPEN = "<account_id>";
	private static final String ACCOUNT_ID_CLOSE = "</account_id>";

	public static void parse(StringBuffer xml, Map store, String open, String close) {
		String body = XmlUtil.extract(open,close,xml);
		if (body == null) {
			return;
		}
		StringBuffer buffer = new StringBuffer(body);
		String accins, vals;
		StringBuffer accoutxml;
		Integer accoutno;
		List ll;
		Entity2 pt;
		for (;;) {
			accins = XmlUtil.extract(
				ACCOUNT_STORE_OPEN,
				ACCOUNT_STORE_CLOSE,
				buffer
			);
			// The loop ends only when extract returns null, so it relies on each call consuming,
			// from buffer, the section it returns.
			if (accins == null) {
				break;
			}
			accoutxml = new StringBuffer(accins);
			vals = XmlUtil.extract(
				ACCOUNT_ID_OPEN,
				ACCOUNT_ID_CLOSE,
				accoutxml
			);
			// A section without an account_id ends the whole parse, not just that section.
			if (vals == null) {
				break;
			}
			// A non-numeric id throws NumberFormatException.
			accoutno = new Integer(vals);
			ll = new ArrayList();
			for (;;) {
				pt = TransactionXml.parseTransaction(accoutxml);
				if (pt == null) {
					break;
				}
				ll.add(pt);
			}
			// A repeated id replaces the list stored earlier.
			store.put(accoutno, ll);
		}	
	}

	public static StringBuffer serialize(Map h, String open, String close) {
		Object o, key;
		StringBuffer buffer = new StringBuffer(open);
		List ll;
		Iterator e;
		e = h.keySet().iterator();
		while (e.hasNext()) {
			key = e.next();
			o = h.get(key);
			// Values that are not Lists are skipped and not written at all.
			if ((o instanceof List) == false) {
				continue;
			}
			ll = ((List)o);
			buffer.append('\n').append(ACCOUNT_STORE_OPEN).append('\n');
			buffer.append(ACCOUNT_ID_OPEN).append(key).append(ACCOUNT_ID_CLOSE).append('\n');
			Iterator f = ll.iterator();
			while (f.hasNext()) {
				buffer.append(TransactionXml.formatTransaction((Entity2)f.next())).append('\n');
			}
			buffer.append(ACCOUNT_STORE_CLOSE);
		}
		buffer.append(close);
		return buffer;
	}
}
