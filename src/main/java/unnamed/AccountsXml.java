package unnamed;

public class AccountsXml {
  /**
   * Returns an empty list when there is no <accounts> block.
   */
  public static AccountList parseAccounts(final StringBuffer accountsXml,
                                          final RecordStore store) {
    final AccountList accounts = new ItemList();
    final String accountsStr =
        XmlUtil.extractBetween("<accounts>", "</accounts>", accountsXml);
    if (accountsStr == null) {
      return accounts;
    }
    final StringBuffer sb = new StringBuffer(accountsStr);
    int nextId = 0;
    for (;;) {
      final AccountRecord next = AccountXml.parseAccount(sb, store, nextId);
      if (next == null) {
        break;
      }
      // Each account gets an id one past the highest type seen so far. For example, after types 0
      // and 4 the next id is 5.
      nextId = Math.max(nextId, next.getType() + 1);
      accounts.add(next);
    }
    return accounts;
  }

  public static StringBuffer toXml(final AccountList list) {
    final StringBuffer sb = new StringBuffer();
    sb.append("<accounts>").append('\n');
    final AccountRecord[] accounts = list.getAll();
    for (int i = 0; i < accounts.length; ++i) {
      final AccountRecord model = accounts[i];
      // Only QueryBuilder entries are written, so other records are left out of the XML.
      if (model instanceof QueryBuilder) {
        final QueryBuilder account = (QueryBuilder) model;
        final StringBuffer next = AccountXml.toXml(account);
        sb.append(next).append('\n');
      }
    }
    sb.append("</accounts>");
    return sb;
  }
}
