package unnamed;

/**
 * Static methods converting records to and from their xml representation.
 */
public class XmlCodecs {

    public static Item parseRecord(StringBuffer buffer) {
        return TransactionXml.parseTransaction(buffer);
    }

    public static StringBuffer toBuffer(Item record) {
        return TransactionXml.formatTransaction((Entity2) record);
    }
}
