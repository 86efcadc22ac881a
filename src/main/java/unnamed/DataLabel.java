/*
 * Turns header text into one of 22 label types by matching it against keyword groups, and checks
 * whether a cell's count fits the type. Unrecognised text becomes a label of type UNKNOWN_CODE,
 * which matches any cell. Equality and hashing use the first keyword of the group, so labels of
 * one type are equal whatever their text. Values attached through setValue are collected as
 * children.
 */
package unnamed;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class DataLabel implements RecordSource {
  public static final int UNKNOWN_CODE = -1;
  
  public static final int TYPE_0 = 0;
  public static final int TYPE_1 = 1;
  public static final int TYPE_2 = 2;
  public static final int TYPE_3 = 3;
  public static final int TYPE_4 = 4;
  public static final int TYPE_5 = 5;
  public static final int TYPE_6 = 6;
  public static final int TYPE_7 = 7;
  public static final int TYPE_8 = 8;
  public static final int TYPE_9 = 9;
  public static final int TYPE_10 = 10;
  public static final int TYPE_11 = 11;
  public static final int TYPE_12 = 12;
  public static final int TYPE_13 = 13;
  public static final int TYPE_14 = 14;
  public static final int TYPE_15 = 15;
  public static final int TYPE_16 = 16;
  public static final int TYPE_17 = 17;
  public static final int TYPE_18 = 18;
  public static final int TYPE_19 = 19;
  public static final int TYPE_20 = 20;
  public static final int TYPE_21 = 21;

  /**
   * Shared label with no type and a null name; toString gives "Unknown".
   */
  public static final DataLabel UNKNOWN = new DataLabel(UNKNOWN_CODE, null);

  /**
   * Indexed by type code, so its order must stay in step with the TYPE_ constants and TYPE_CODES.
   */
  private static final String[][] TYPE_NAMES = {
    BankingKeywords.BALANCE_LABELS,
    BankingKeywords.ACCOUNT_NAME_LABELS,
    BankingKeywords.ACCOUNT_NUMBER_LABELS,
    BankingKeywords.DESCRIPTION_LABELS,
    BankingKeywords.ADDRESS_LABELS,
    BankingKeywords.AMOUNT_LABELS,
    BankingKeywords.TYPE_LABELS,
    BankingKeywords.DATE_LABELS,
    BankingKeywords.TRANSACTION_DATE_LABELS,
    BankingKeywords.CHECK_NUMBER_LABELS,
    BankingKeywords.PAYER_LABELS,
    BankingKeywords.PAYEE_LABELS,
    BankingKeywords.CREDIT_LINE_LABELS,
    BankingKeywords.AVAILABLE_CREDIT_LABELS,
    BankingKeywords.MIN_PAYMENT_LABELS,
    BankingKeywords.LAST_PAYMENT_LABELS,
    BankingKeywords.LAST_PAYMENT_DATE_LABELS,
    BankingKeywords.DUE_DATE_LABELS,
    BankingKeywords.IGNORED_LABELS,
    BankingKeywords.STATEMENT_BALANCE_LABELS,
    BankingKeywords.TRANSACTION_DESCRIPTION_LABELS,
    BankingKeywords.STATEMENT_DATE_LABELS
  };

  private static final int TYPE_COUNT = TYPE_NAMES.length;

  // expected cell type for each label type; 15 accepts any cell
  private static final int[] TYPE_CODES = {
    12,15,15,15,15,12,11,
    13,13,14,15,15,12,12,
    12,12,13,13,15,
    12,15,13
  };

  /**
   * A TYPE_ index or UNKNOWN_CODE; also returned by getCount.
   */
  private int type;
  private String label;
  private boolean flagged;
  private List attachments;

  public DataLabel(int type, String label) {
    this.type = type;
    this.label = label;
    this.flagged = false;
  }

  /**
   * Throws for names shorter than two characters. The returned label keeps the raw name, not the
   * trimmed one.
   */
  public static DataLabel parseLabel(String name) throws InstantiationException {
    String newName = XmlUtil.collapseWhitespace(XmlUtil.decodeEntities(name));
    int i = newName.length() - 1;
    if(i > 0) {
      // trim trailing characters that cannot end a label
      char c = newName.charAt(i);
      // The loop never tests the first character, so for ": " only ':' is left and the lookup
      // fails. For "Balance:" it stops at 'e' and looks up "Balance".
      while(i > 0 && !Character.isLetter(c) && c != '#' && c != ')' && c != '.') {
        i--;
        c = newName.charAt(i);
      }
      newName = newName.substring(0, i + 1);
      // The first matching group wins, so a name in two groups takes the lower index.
      int index = indexOfTypeName(newName);
      if(index >= 0) {
        return new DataLabel(index, name);
      }
    }
    throw new InstantiationException('\"' + newName + "\" is not a recognizable data label.");
  }

  public boolean matches(Cell cell) {
    int count = cell.getCount();

    // A TYPE_3 label rejects cells with count 13 or 12 before any other check.
    if(type == TYPE_3 && (count == 13 || count == 12)) {
      return false;
    }

    if(type != UNKNOWN_CODE && TYPE_CODES[type] != 15) {
      // Count 16 fits every constrained type.
      if(count == 16) {
        return true;
      }
      // TYPE_6 has code 11 but also accepts cells counted 15.
      if(type == TYPE_6 && count == 15) {
        return true;
      }
      boolean match = count == TYPE_CODES[type];
      // TYPE_9 also needs the decimal part to be exactly "00": "120.00" passes, "120.5" fails, and
      // "120" passes.
      if(match && type == TYPE_9) {
        String value = cell.getValue().toString();
        int decimal = value.indexOf('.');
        if(decimal >= 0) {
          return value.substring(decimal + 1).equals("00");
        }
      }
      return match;
    }
    return true;
  }

  private static int indexOfTypeName(String test) {
    for(int i = 0; i < TYPE_COUNT; i++) {
      if(FileNameMatcher.matchesAny(test, TYPE_NAMES[i], false)) {
        return i;
      }
    }
    return -1;
  }

  public int getCount() {
    return type;
  }

  public String getName() {
    return label;
  }

  public boolean isEnabled() {
    return flagged;
  }

  public void setEnabled(boolean flagged) {
    this.flagged = flagged;
  }

  /**
   * Returns the shared empty list until setValue first runs.
   */
  public List getChildren() {
    return attachments != null ? attachments : Collections.EMPTY_LIST;
  }

  /**
   * Appends rather than replaces; the list is created on first use.
   */
  public void setValue(Object value) {
    if(attachments == null) {
      attachments = new LinkedList();
    }
    attachments.add(value);
  }

  public String toString() {
    if(type == UNKNOWN_CODE) {
      return "Unknown";
    }
    // The first keyword of the group names the type.
    return TYPE_NAMES[type][0];
  }

  public boolean equals(Object o) {
    if(o instanceof DataLabel) {
      return toString().equals(o.toString());
    }
    return false;
  }

  public int hashCode() {
    return toString().hashCode();
  }

  /**
   * Only a label named "deposits" in any case is remapped: type 1 becomes TYPE_5 when
   * balanceFormat is 1, and type 5 becomes TYPE_1 when it is 0. Any other label comes back
   * unchanged.
   */
  public static DataLabel adjustForDirection(DataLabel information, int balanceFormat) {
    String name = information.getName();
    if(name.equalsIgnoreCase("deposits")) {
      if(information.getCount() == 1 && balanceFormat == 1) {
        return new DataLabel(TYPE_5, name);
      }
      if(information.getCount() == 5 && balanceFormat == 0) {
        return new DataLabel(TYPE_1, name);
      }
    }
    return information;
  }

  /**
   * A DataLabel is returned as given. Any other record is treated as a Cell, whose name is parsed
   * or kept with UNKNOWN_CODE, and whose enabled flag is copied.
   */
  public static DataLabel fromRecord(Object record) {
    if(record instanceof DataLabel) {
      return (DataLabel)record;
    }
    Cell cellRecord = (Cell)record;
    DataLabel label;
    try {
      label = parseLabel(cellRecord.getName());
    } catch (InstantiationException e) {
      label = new DataLabel(UNKNOWN_CODE, cellRecord.getName());
    }
    label.setEnabled(cellRecord.isEnabled());
    return label;
	}
}
