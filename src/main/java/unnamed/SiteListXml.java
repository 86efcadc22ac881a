/*
 * Converts a site registry to and from web_sites XML holding a last_sync_date value followed by
 * one entry per site, with each site read and written by WebSiteXml.
 */
package unnamed;

public class SiteListXml {
    public static SiteRegistry parseSiteList(StringBuffer buffer) {
        SubscriptionList data = new SubscriptionList();
        String tagName = "<web_sites>";
        String endTag = "</web_sites>";
        String content = XmlUtil.extractElement(tagName, endTag, buffer);
        // Without a web_sites element the result is an empty list with no sync date set.
        if (content == null)
            return data;
        buffer = new StringBuffer(content);

        String dateString = XmlUtil.extractElement("<last_sync_date>", "</last_sync_date>", buffer);
        long date = 0L;
        // An absent or empty date becomes 0, while non-numeric text throws NumberFormatException.
        if ((dateString != null) && (dateString.length() > 0))
            date = Long.parseLong(dateString);
        data.setTimeout(date);

        while (true) {
            // readWebSite is called on the same inner buffer until it returns null.
            Account site = WebSiteXml.readWebSite(buffer);
            if (site == null)
                break;
            data.addSite(site);
        }
        return data;
    }

    public static StringBuffer toXml(SiteRegistry sites) {
        StringBuffer xml = new StringBuffer("<web_sites>").append('\n');
        xml.append("<last_sync_date>").append(sites.getTimeout()).append("</last_sync_date>");
        Account[] siteArray = sites.getSites();
        for (int i = 0; i < siteArray.length; i++) {
            xml.append(WebSiteXml.writeWebSite(siteArray[i])).append('\n');
        }
        xml.append("</web_sites>");
        return xml;
    }
}
