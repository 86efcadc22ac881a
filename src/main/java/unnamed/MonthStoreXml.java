/*
 * Passes a map through AccountStoreCodec with month_store as the enclosing tag: writeMonthStore
 * reads from the buffer into the map, and toMonthStoreXml writes the map out.
 */
package unnamed;

import java.util.Map;

public class MonthStoreXml
{
    public static void writeMonthStore( StringBuffer source, Map target )
    {
        AccountStoreCodec.parse
            ( source, target, "<month_store>", "</month_store>" );
    }

    public static StringBuffer toMonthStoreXml( Map target )
    {
        return AccountStoreCodec.serialize
            ( target, "<month_store>", "</month_store>" );
    }
}
