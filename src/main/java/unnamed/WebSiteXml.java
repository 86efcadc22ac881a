/*
 * Converts one web site record, an Account with its account entries and hint map, to and from
 * tagged text. readWebSite cuts the next web_site block out of the caller's buffer, then cuts each
 * field from a private copy of that block, so the caller's buffer keeps only the unread remainder.
 * writeWebSite emits the tags in the order the reader consumes them.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads and writes a web site as XML.
 */
public class WebSiteXml {
    /** Given a buffer, removes one web_site section and reads the web site
     * from it. Leaves the rest for further parsing.
     */
    public static Account readWebSite(StringBuffer buffer) {
        String webSiteText = XmlUtil.cutBetween("<web_site>", "</web_site>", buffer);
        if (webSiteText == null)
            return null;

        StringBuffer rest = buffer;
        buffer = new StringBuffer(webSiteText);

        String description = XmlUtil.cutBetween("<description>", "</description>", buffer);

        URL url = null;
        try {
            // A site whose URL does not parse is skipped: its block is already removed, so the
            // recursive call reads the next site from the remainder, or returns null when none is
            // left.
            url = new URL(XmlUtil.cutBetween("<url>", "</url>", buffer));
        }
        catch (MalformedURLException e) {
            e.printStackTrace();
            return readWebSite(rest);
        }

        String activeText = XmlUtil.cutBetween("<active>", "</active>", buffer);
        // Active defaults to true when the tag is absent. Otherwise any text other than "true",
        // ignoring case, gives false, and only then is setOpen called.
        boolean active = true;
        if (activeText != null)
            active = Boolean.valueOf(activeText).booleanValue();

        Bounds dateRange = DateXmlCodec.parseDate(XmlUtil.cutBetween("<last_sync_date>",
                "</last_sync_date>", buffer));

        ArrayList accountList = new ArrayList();

        // read web_account elements
        AccountEntry accountItem;
        // WebAccountXml.parse is called until it returns null, collecting the account entries in
        // document order.
        do {
            accountItem = WebAccountXml.parse(buffer);

            if (accountItem != null)
                accountList.add(accountItem);
        }
        while (accountItem != null);

        AccountEntry[] items = (AccountEntry[]) accountList.toArray(AccountEntry.EMPTY);

        Account site = SiteFactory.create(description, url, items, dateRange);
        if (!active)
            site.setOpen(active);

        // parse the cache
        String cacheXML = XmlUtil.cutBetween("<cache>", "</cache>", buffer);

        // populate the cache
        Map h = site.getHints();
        if (cacheXML != null) {
            buffer = new StringBuffer(cacheXML);
            while (true) {
                String item = XmlUtil.cutBetween("<item>", "</item>", buffer);
                if (item == null)
                    break;

                // Ids and values are trimmed, and an item whose value is empty after trimming is
                // dropped.
                String id = XmlUtil.substringBetween("<id>", "</id>", item).trim();
                String value = XmlUtil.substringBetween("<value>", "</value>", item).trim();

                if (value.length() > 0)
                    h.put(id, value);
            }
        }

        return site;
    }

    public static StringBuffer writeWebSite(Account site) {
        StringBuffer buf = new StringBuffer();
        buf.append("<web_site>");
        buf.append("<description>").append(site.getName()).append("</description>").append('\n');

        buf.append("<url>").append(site.getUrl()).append("</url>").append('\n');

        buf.append("<active>").append(site.isOpen()).append("</active>").append('\n');

        buf.append("<last_sync_date>");
        Bounds dateRange = site.getDate();
        if (dateRange != null)
            buf.append(DateXmlCodec.toXml(dateRange));
        buf.append("</last_sync_date>").append('\n');

        AccountEntry[] items = site.getItems();
        for (int i = 0; i < items.length; i++)
            buf.append(WebAccountXml.format(items[i]));

        // write any extra attributes
        Map h = site.getHints();

        buf.append("<cache>");
        for (Iterator iterator = h.keySet().iterator(); iterator.hasNext();) {
            String id = ((String) iterator.next()).trim();
            String value = (String) h.get(id);
            // Entries with a null or blank value are left out, matching the reader, which drops
            // empty values.
            if (value != null && value.trim().length() > 0) {
                buf.append("<item>");
                buf.append("<id>").append(id).append("</id>");
                buf.append("<value>").append(value).append("</value>");
                buf.append("</item>");
            }
        }
        buf.append("</cache>");

        buf.append("</web_site>");
        return buf;
    }

}
