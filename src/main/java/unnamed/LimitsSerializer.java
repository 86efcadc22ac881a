package unnamed;

public class LimitsSerializer {

	public LimitsSerializer() {

	}

	/**
	 * A missing limits section yields an empty list, not null. parseLimit is called on the same
	 * buffer until it returns null, so it must consume each limit it reads.
	 */
	public static ChoiceList parseLimits(StringBuffer buff) {
		ObservableItemList3 items = new ObservableItemList3();

		String segment = XmlUtil.extractBetween("<limits>", "</limits>", buff);

		if (segment == null) return items;

		StringBuffer b = new StringBuffer(segment);

		while (true) {
			Choice l = BalanceLimitXml.parseLimit(b);

			if (l == null) break;

			items.addChoice(l);
		}

		return items;
	}

	/**
	 * Each limit goes on its own line. The opening and closing tags are written even when the list
	 * is empty.
	 */
	public static StringBuffer formatLimits(ChoiceList items) {
		StringBuffer b = new StringBuffer("<limits>");

		Choice[] array = items.getChoices();

		for (int j = 0; j < array.length; j++) {
			Choice l = array[j];

			b.append(BalanceLimitXml.toXml(l)).append('\n');
		}

		b.append("</limits>");

		return b;
	}
}
