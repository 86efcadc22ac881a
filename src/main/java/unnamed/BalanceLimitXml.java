package unnamed;

public class BalanceLimitXml {
  /**
   * balance_limit is checked first, so if both elements are present only the minimum rule is
   * returned. Returns null when neither is present.
   */
  public static Choice parseLimit(final StringBuffer xmlBuffer) {
    final String balanceLimitStr =
      XmlUtil.extractBetween("<balance_limit>", "</balance_limit>",
                             xmlBuffer);
    if (balanceLimitStr != null) {
      final String minimumStr =
        XmlUtil.extractBetween("<minimum>", "</minimum>", balanceLimitStr);
      // The minimum is parsed from the toString form that appendBalanceLimit writes.
      final Money2 minimum = MoneyParser.parse(minimumStr);
      return new MinimumBalanceRule(minimum);
    }

    final String transactionLimitStr =
      XmlUtil.extractBetween("<transaction_amount_limit>",
                             "</transaction_amount_limit>", xmlBuffer);
    if (transactionLimitStr != null) {
      final String limitStr =
        XmlUtil.extractBetween("<maximum>", "</maximum>",
                               transactionLimitStr);
      final Money2 limit = MoneyParser.parse(limitStr);
      return new DebitLimitRule(limit);
    }

    return null;
  }

  /**
   * null or any other Choice type yields an empty buffer.
   */
  public static StringBuffer toXml(final Choice limit) {
    final StringBuffer retVal = new StringBuffer();
    if (limit instanceof MinimumBalanceRule) {
      appendBalanceLimit(retVal, (MinimumBalanceRule) limit);
    } else if (limit instanceof DebitLimitRule) {
      appendTransactionLimit(retVal, (DebitLimitRule) limit);
    }
    return retVal;
  }

  private static void appendTransactionLimit(final StringBuffer sb,
                                             final DebitLimitRule limit) {
    sb.append("<transaction_amount_limit>");
    // getLimit() is appended through its string form, which parseLimit reads back with
    // MoneyParser.
    sb.append("<maximum>").append(limit.getLimit()).append("</maximum>");
    sb.append("</transaction_amount_limit>");
  }

  private static void appendBalanceLimit(final StringBuffer sb,
                                         final MinimumBalanceRule limit) {
    sb.append("<balance_limit>");
    sb.append("<minimum>").append(limit.getMinimumBalance())
      .append("</minimum>");
    sb.append("</balance_limit>");
  }
}
