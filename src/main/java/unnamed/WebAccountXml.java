package unnamed;

/**
 * Reads and writes one web account of a site: its description, account id, the ledger account it is stored in,
 * and its balance.
 */
public class WebAccountXml {

    /** Cuts the next web account out of the buffer; null when there is none. */
    public static AccountEntry parse(StringBuffer buffer) {
        String text = XmlUtil.cutBetween("<web_account>", "</web_account>", buffer);
        if (text == null) {
            return null;
        }
        CreditAccount account = new CreditAccount();
        account.setDescription(XmlUtil.substringBetween("<description>", "</description>", text));
        account.setAccountId(XmlUtil.substringBetween(XmlTags.accountIdOpenTag, XmlTags.accountIdCloseTag, text));
        String id = XmlUtil.substringBetween("<id>", "</id>", text);
        if (id != null) {
            account.setRank(Integer.parseInt(id.trim()));
        }
        String balance = XmlUtil.substringBetween("<balance>", "</balance>", text);
        if (balance != null) {
            account.setBalance2(MoneyParser.parse(balance));
        }
        return account;
    }

    public static StringBuffer format(AccountEntry account) {
        StringBuffer buf = new StringBuffer("<web_account>");
        if (account.getDescription() != null) {
            buf.append("<description>").append(account.getDescription()).append("</description>");
        }
        if (account.getAccountId() != null) {
            buf.append(XmlTags.accountIdOpenTag).append(account.getAccountId()).append(XmlTags.accountIdCloseTag);
        }
        buf.append("<id>").append(account.getRank()).append("</id>");
        if (account.getBalance2() != null) {
            buf.append("<balance>").append(account.getBalance2()).append("</balance>");
        }
        return buf.append("</web_account>").append('\n');
    }
}
