package unnamed;

import java.util.StringTokenizer;

public class TransactionParser {
  /**
   * Routes one cell into a field of the account, based on the cell count and the label count.
   * Returns false once a numbered case has stored a value, and true when the cell is skipped or
   * only partly used.
   */
  public static boolean
      parseEntry(final CreditAccount account, final DataLabel nameLabel,
                 final Cell cell) {
    boolean retVal = true;

    final int type = cell.getCount();
    int nameType = nameLabel.getCount();
    // Cells with count 16 are skipped entirely and return true.
    if (type != 16) {
      final Object data = cell.getValue();
      // Under label count 1, a cell of count 12 is handled as case 0. Cells of count 13 and 14 are
      // ignored.
      if (nameType == 1) {
        if (type == 12) {
          nameType = 0;
        } else if (type == 14 || type == 13) {
          return retVal;
        }
      }
      final String nameStr = cell.getName();

      switch (nameType) {
        // With no label, values only fill fields that are still unset. A count-14 cell gives the
        // account id only if its name is longer than 6 characters. The result stays true.
        case -1:
          if (data instanceof Money2) {
            if (account.getBalance2() == null) {
              account.setBalance2((Money2) data);
            }
          }
          if (type == 14) {
            final String number = cell.getName();
            if (number.length() > 6) {
              if (account.getAccountId() == null) {
                account.setAccountId(number);
              }
            }
          }
          break;
        case 0:
          // Each numbered case casts data to the type its setter needs. A mismatch throws
          // ClassCastException.
          account.setBalance2((Money2) data);
          retVal = false;
          break;
        case 1:
          if (type == 12) {
            break;
          }
          retVal &= parseDescription(account, nameStr);
          break;
        case 2:
          if (type == 12) {
            break;
          }
          if (account.getAccountId() == null) {
            retVal &= parseNumbers(account, nameStr);
          }
          break;
        case 3:
        case 6: {
          final String nameLower = nameLabel.getName().toLowerCase();
          final String cellLower = nameStr.toLowerCase();
          // Text containing "transaction" in the label or the cell (any case) is ignored.
          // Otherwise it is appended to a non-blank existing description.
          if (nameLower.indexOf("transaction") < 0
              && cellLower.indexOf("transaction") < 0) {
            String description = account.getDescription();
            if (description != null && XmlUtil.isNonBlank(description)) {
              description += " " + nameStr;
              retVal = parseDescription(account, description);
            } else {
              retVal = parseDescription(account, nameStr);
            }
          }
          break;
        }
        case 12:
          account.setAvailableCredit((Money2) data);
          retVal = false;
          break;
        case 13:
          account.setBalance((Money2) data);
          retVal = false;
          break;
        case 14:
          account.setLastPayment((Money2) data);
          retVal = false;
          break;
        case 15:
          account.setStatementBalance((Money2) data);
          retVal = false;
          break;
        case 16:
          account.setDueDate((Bounds) data);
          retVal = false;
          break;
        case 17:
          account.setPaymentDate((Bounds) data);
          retVal = false;
          break;
        case 19:
          account.setMinimumPayment((Money2) data);
          retVal = false;
          break;
        case 21:
          account.setLastUpdate((Bounds) data);
          retVal = false;
          break;
      }
    }
    return retVal;
  }

  /**
   * Splits a trailing number off a name. For example, "Visa Card 1234" sets id "1234" and
   * description "Visa Card".
   */
  private static boolean parseDescription(final CreditAccount account,
                                          String name) {
    boolean retVal = true;
    name = name.trim();
    // Label text ending in ':' is ignored and returns true.
    if (name.endsWith(":")) {
      return retVal;
    }
    final int len = name.length();
    int i = len - 1;
    for (; i >= 0; --i) {
      final char ch = name.charAt(i);
      // Only a name whose last character is a digit can yield a tail.
      if (i == len - 1 && !Character.isDigit(ch)) {
        break;
      }
      if (!Character.isDigit(ch) && (ch != '-') && (ch != 'x') && (ch != 'X')
          && (ch != '*') && (ch != ' ')) {
        break;
      }
    }
    ++i;
    if (i < len) {
      final String tail = name.substring(i).trim();
      // Tails of 2 characters or fewer stay in the description. For example, "Gold 12" is kept
      // whole.
      if (tail.length() > 2) {
        account.setAccountId(tail);
      } else {
        i = len;
      }
    }
    // A '/' right before the tail is dropped from the description.
    if (i > 0 && name.charAt(i - 1) == '/') {
      --i;
    }
    final String description = name.substring(0, i).trim();
    if (description.length() > 0) {
      // "Ending in 1234" turns the id into "XXXX-XXXX-XXXX-1234" and leaves the description unset.
      if (description.equalsIgnoreCase("Ending in")) {
        final String id = account.getAccountId();
        if (id != null) {
          account.setAccountId("XXXX-XXXX-XXXX-" + id);
        }
      } else {
        account.setDescription(description);
        retVal = false;
      }
    }
    return retVal;
  }

  /**
   * Collects the leading run of number-like tokens. For example, "1234-5678 Visa" sets id
   * "1234-5678".
   */
  private static boolean parseNumbers(final CreditAccount account, String name) {
    boolean retVal = true;
    name = name.trim();
    if (name.endsWith(":")) {
      return retVal;
    }
    final StringBuffer sb = new StringBuffer();
    final StringTokenizer st = new StringTokenizer(name, " -", true);
    while (st.hasMoreTokens()) {
      final String cur = st.nextToken();
      if (cur.equals(" ") || cur.equals("-")) {
        // Spaces and dashes before the first number token are not kept.
        if (sb.length() > 0) {
          sb.append(cur);
        }
        continue;
      }
      boolean isNum = true;
      boolean isLastNum = false;
      final int clen = cur.length();
      for (int i = 0; i < clen; ++i) {
        final char ch = cur.charAt(i);
        // A non-number character is allowed only first or right after a number character, so
        // "#1234" passes and "Visa" ends the run.
        if (Character.isDigit(ch) || ch == 'x' || ch == 'X' || ch == '*') {
          isLastNum = true;
        } else if (i == 0 || isLastNum) {
          isLastNum = false;
        } else {
          isNum = false;
          break;
        }
      }
      if (isNum) {
        sb.append(cur);
      } else {
        break;
      }
    }
    final String number = sb.toString().trim();
    if (number.length() > 0) {
      account.setAccountId(number);
      retVal = false;
    } else if (account.getDescription() == null) {
      retVal &= parseDescription(account, name);
    }
    return retVal;
  }
}
