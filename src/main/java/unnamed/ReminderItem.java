/*
 * A reminder entry built lazily from its XML text. The constructor reads only the active flag and
 * builds the display label. On its first call, load parses the deadline, frequency, template and
 * tracking metadata, then drops the XML.
 */
package unnamed;

public class ReminderItem extends LabeledEntry {
    private String xml;

    public ReminderItem(String buf) {
        super(ItemType.REMINDER, new Range(MiscellaneousCategory.createMiscellaneous()), CalendarDate.TODAY, false, new CoordinateMap());

        xml = buf;
        StringBuffer desc = new StringBuffer();

        expanded = Boolean.valueOf(XmlUtil.extract("<active>", "</active>", xml));

        String name = XmlUtil.extract("<description>", "</description>", xml);
        String memo = XmlUtil.extract("<memo>", "</memo>", xml);
        String index = XmlUtil.extract("<template>", "</template>", xml);
        index = XmlUtil.extract("<type>", "</type>", index);
        int ndx = Integer.parseInt(index);
        // The template's type tag is an index into TransactionType3.ALL_TYPES; a non-numeric index
        // makes parseInt throw.
        TransactionType3 type = (TransactionType3) TransactionType3.ALL_TYPES.get(ndx);

        // With a type that is not positive, name "Rent" and memo "monthly", the label becomes "(+)
        // Rent  (monthly)"; a null or empty memo adds no brackets.
        if (!type.isPositive()) {
            desc.append("(+) ");
        }
        desc.append(name);
        if (memo != null && !memo.equals("")) {
            desc.append("  (").append(memo).append(")");
        }

        label2 = desc.toString();
        this.loaded = false;
    }

    public synchronized void load() {
        // The synchronized loaded check makes parsing run only once, which matters because xml is
        // cleared afterwards.
        if (loaded) {
            return;
        }

        StringBuffer buf = new StringBuffer(xml);
        root = DateXmlCodec.parseDate(XmlUtil.extract("<deadline>",
                                                                      "</deadline>",
                                                                      xml));
        reference = FrequencyXml.readFrequency(buf);
        entry = TemplateSerializer.parseTemplate(buf);
        grid = TrackingMetadataXml.readMetadata(buf);
        loaded = true;
        xml = null;
    }
}
