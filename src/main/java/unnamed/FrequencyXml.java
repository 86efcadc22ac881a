package unnamed;

/**
 * This class handles XML i/o for the ItemType class.
 */
public class FrequencyXml {
	/**
	 * The type holds the unit's index in PeriodUnit.ALL, so reordering ALL changes the meaning of
	 * stored data. Non-numeric text makes parseInt throw.
	 */
	public static ItemType readFrequency(StringBuffer xml) {
		String doc = XmlUtil.extract("<frequency>", "</frequency>", xml);
		String sub = XmlUtil.extract("<type>", "</type>", doc);
		PeriodUnit unit = (PeriodUnit) PeriodUnit.ALL.get(Integer.parseInt(sub));
		sub = XmlUtil.extract("<period>", "</period>", doc);
		return ItemType.forPeriod(Integer.parseInt(sub), unit);
	}

	public static StringBuffer writeFrequency(ItemType type) {
		StringBuffer doc = new StringBuffer("<frequency>");
		doc.append("<type>").append(PeriodUnit.ALL.indexOf(type.getUnit())).append(
				"</type>");
		doc.append("<period>").append(type.getPeriodCount()).append("</period>");
		doc.append("</frequency>");
		return doc;
	}
}
