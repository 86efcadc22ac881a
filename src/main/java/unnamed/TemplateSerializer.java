package unnamed;

public class TemplateSerializer {

	public TemplateSerializer() {
		super();
	}

	/**
	 * Returns null when there is no template section. A missing from or to stays -1. Non-numeric
	 * values are resolved as keys through getKeyIndex.
	 */
	public static Location2 parseTemplate(StringBuffer buff) {
		String segment = XmlUtil.extractBetween("<template>", "</template>",
				buff);

		if (segment == null) return null;

		int from = -1;

		String str = XmlUtil.extractBetween("<from>", "</from>", segment);

		if (str != null) {
			try {
				from = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {
				from = UserXmlCodec.getKeyIndex(str);
			}
		}

		int to = -1;

		str = XmlUtil.extractBetween("<to>", "</to>", segment);

		if (str != null) {
			try {
				to = Integer.parseInt(str);
			} catch (NumberFormatException nfe) {
				to = UserXmlCodec.getKeyIndex(str);
			}
		}

		Entity2 tx = TransactionXml.parseTransaction(new StringBuffer(segment));

		return new Range(tx, from, to);
	}

	/**
	 * Offset is written as from and length as to, both as plain integers, so parseTemplate reads
	 * them back through the numeric path.
	 */
	public static StringBuffer formatTemplate(Location2 range) {
		StringBuffer buff = new StringBuffer("<template>").append('\n');

		// -- from --//

		int value = range.getOffset();

		buff.append("<from>").append(value).append("</from>");

		// -- to --//

		value = range.getLength();

		buff.append("<to>").append(value).append("</to>").append('\n');

		// -- template --//

		buff.append(TransactionXml.formatTransaction(range.getSegment()));

		buff.append("</template>");

		return buff;
	}
}
