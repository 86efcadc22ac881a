/*
 * Assembles transaction entries from a stream of table cells, one row at a time. handleEvent takes
 * a state number from the label, plus a cell, and routes the cell's value to apply methods that
 * fill payee, amount, sign, dates and check number on the entry being built. start closes the row:
 * it drops the entry when TransactionUtils.hasAmountAndBalance rejects it or it was marked
 * cancelled, otherwise finishes it and appends it to the list. The flags bitmask persists across
 * rows until reset; it records which sign cues were seen and can flip the types of entries already
 * collected.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class StatementParser implements TaskCallback
{
    /**
     * Distinct bits, 1 and 4, tested and set within flags.
     */
    private static final int FLAG_POSITIVE = 1;
    private static final int FLAG_NEGATIVE = 1 << 2;

    /**
     * Finished entries, appended by start and handed out as a new array by getTransactions.
     */
    private List transactions;
    /**
     * Entry of the row being read; start swaps in a fresh empty one after every row, kept or
     * dropped.
     */
    private EditableEntry current;

    /**
     * Sign-cue bitmask shared by all rows; only reset clears it whole, while start removes
     * lastFlag for a dropped row.
     */
    private int flags;

    /**
     * Largest pendingCount among rows kept so far; zero means no counted row has been kept yet.
     */
    private int doneCount;
    /**
     * Cells in the current row whose state passes isAmountToken, counted even when the cell is
     * later skipped.
     */
    private int pendingCount;
    /**
     * Previous cell, read by applyDate for the label in front of a date; reset does not clear it.
     */
    private Cell lastToken;

    /**
     * Set when a row cell's name contains pending or cancel; start then drops the row.
     */
    private boolean cancelled;
    /**
     * The bit setFlag most recently added during this row, so start can remove it if the row is
     * dropped; only one bit is remembered.
     */
    private int lastFlag;


    public StatementParser()
    {
        transactions = new ArrayList();
        reset();
    }


    public EditableEntry[] getTransactions()
    {
        return (EditableEntry[]) transactions.toArray(new EditableEntry[transactions.size()]);
    }


    public int getDoneCount()
    {
        return doneCount;
    }


    public void reset()
    {
        transactions.clear();

        current = MiscellaneousCategory.createEmpty();

        flags = 0;

        pendingCount = 0;
        doneCount = 0;

        cancelled = false;
        lastFlag = 0;
    }


    /**
     * State -1 is handled by value type and the other listed states by dedicated apply methods.
     * Unlisted states change nothing but lastToken. State 18 returns before lastToken is updated,
     * so that cell is invisible to a following date.
     */
    public void handleEvent(DataLabel obj, Cell cell)
    {
        int state = obj.getCount();

        if(isAmountToken(state)) {
            pendingCount++;
        }

        // remember this cell without processing it
        if(cell.getCount() == 16) {
            lastToken = cell;
            return;
        }

        // skip pending and cancelled entries
        String name = cell.getName().toLowerCase();

        // State 3 is exempt; for any other state, a name containing pending or cancel marks the
        // whole row and skips this cell.
        if(state != 3 &&
	        (name.indexOf("pending") >= 0 || name.indexOf("cancel") >= 0)) {
            cancelled = true;
            return;
        }
        
        Object value = cell.getValue();
        int leaf = cell.getCount();

        switch(state) {
        case -1:
            handleValue(cell, leaf);
            break;
        case 3:
        case 20:
            applyText(cell, leaf);
            break;
        case 5:
            // Example: a cell named -12.00 or $-12.00 leads to applySign(OTHER_DEBIT) after the
            // amount is stored, +12.00 leads to OTHER_CREDIT, and plain 12.00 leaves the sign to
            // the label logic.
            applyAmount(obj, value);

	    // handle explicit minus signs       
	    String amountString = cell.getName();

	    if(amountString.startsWith("-") || amountString.startsWith("$-")) {
		applySign(TransactionType3.OTHER_DEBIT);
	    } else if(amountString.startsWith("+") || amountString.startsWith("$+")) {
		applySign(TransactionType3.OTHER_CREDIT);
	    }            

            break;
        case 6:
            applyType(value, leaf);
            break;
        case 7:
            applyTransDate(value);
            break;
        case 8:
            applyPostDate(value);

            break;
        case 9:
            applyNote(value);

            break;
        case 10:
            applyNumber(value);

            break;
        case 11:
            applyPayee(value);

            break;

        case 18:
            return;

        default:
        }

        lastToken = cell;
    }

    // parse transaction, trying to extract useful fields: payee, amount, sign and dates
    private void handleValue(Cell cell, int leaf)
    {
        // The checks below are independent ifs, so leaf 14 sets the check number in addition to
        // whichever type branch applies; a type value also offers the cell name as payee.
        Object value = cell.getValue();
        
        if(leaf == 14) {
            current.setCheckNumber(value.toString());
        }

        if(value instanceof Money2) {
            applyBalance(value);

	    // handle explicit minus signs       
	    String amountString = cell.getName();

	    if(amountString.startsWith("-") || amountString.startsWith("$-")) {
		applySign(TransactionType3.OTHER_DEBIT);
	    } else if(amountString.startsWith("+") || amountString.startsWith("$+")) {
		applySign(TransactionType3.OTHER_CREDIT);
	    }            
        }

        if(value instanceof Bounds) {
            applyDate(value);
        }

        if(value instanceof TransactionType3) {
            applyDescription(cell.getName());
            applySign(value);
        }

        if(value instanceof String) {
            applyDescription(value);
        }
    }

    /**
     * Keeps the first description: a payee already set is not replaced.
     */
    private void applyDescription(Object value)
    {
        if(current.getPayee() == null && value != null) {
            current.setPayee(value.toString());
        }
    }

    /**
     * If the entry already has a type of the opposite sign, any set flag keeps the old type
     * unchanged. With no flags yet, the old type is inverted instead, keeping its ACH or transfer
     * kind. The flag for the resulting sign is set and the type written through setSign.
     */
    private void applySign(Object value)
    {
        TransactionType3 newType = (TransactionType3) value;

        // if there's a conflicting sign and flags indicate
        // already received contradicting values, do nothing

        TransactionType3 oldType = current.getStatus();

        if(oldType != null) {
            if(oldType.isPositive() != newType.isPositive()) {
                if(flags > 0) {
                    return;
                }

                oldType = invertSign(oldType);
            }
        } else {
            oldType = newType;
        }

        if(oldType.isPositive()) {
            setFlag(FLAG_POSITIVE);
        } else {
            setFlag(FLAG_NEGATIVE);
        }

        setSign(oldType);
    }

    /**
     * A date is skipped when the previous cell's label ends in date, contains due or as of, or has
     * next or last together with date, balance, statement or on. Since on is a substring test,
     * last month also matches.
     */
    private void applyDate(Object value)
    {
        if(lastToken != null) {
            // dates labelled as due, statement or balance dates are ignored
            String s = lastToken.getName().toLowerCase();

            if(s.endsWith("date") || s.endsWith("date:")) {
                return;
            }

            if(s.indexOf("due") >= 0 || s.indexOf("as of") >= 0) {
                return;
            }

            if((s.indexOf("next") >= 0 || s.indexOf("last") >= 0) &&
                    (s.indexOf("date") >= 0 || s.indexOf("balance") >= 0 ||
                     s.indexOf("statement") >= 0 || s.indexOf("on") >= 0)) {
                return;
            }
        }

        // Example with dates d1 then d2: after d1, posted and trans are both d1. If d2 is later,
        // posted becomes d2 and trans d1; if not, trans becomes d2 and posted stays d1.
        Bounds date = (Bounds) value;
        Bounds last = current.getPostedDate();

        // assume post/tran order is right
        // or swap 'em otherwise

        if(last == null || date.compareTo(last) > 0) {
            current.setPostedDate(date);
            current.setTransDate(last);
        } else {
            current.setTransDate(date);
        }

        if(current.getTransDate() == null) {
            current.setTransDate(date);
        }
    }

    /**
     * Only the first amount of a row is kept. A negative amount sets FLAG_POSITIVE and is stored
     * as its magnitude when the entry already has a type. A non-negative amount seen after only
     * FLAG_NEGATIVE inverts an existing non-positive type, or else sets OTHER_DEBIT.
     */
    private void applyBalance(Object value)
    {
        // shouldn't overwrite
        if(current.getAmount() != null) {
            return;
        }

        Money2 amount = (Money2) value;

        TransactionType3 oldType = current.getStatus();

        // negative transaction typically has no sign, need to indicate
        if(amount.compareTo(MoneyParser.ZERO) < 0) {
            setFlag(FLAG_POSITIVE);
        } else if((flags & FLAG_NEGATIVE) == FLAG_NEGATIVE &&
                  (flags & FLAG_POSITIVE) != FLAG_POSITIVE) {
            if(oldType != null && !oldType.isPositive()) {
                oldType = invertSign(oldType);
            } else {
                oldType = TransactionType3.OTHER_DEBIT;
            }

            setSign(oldType);
        }

        if(amount.compareTo(MoneyParser.ZERO) < 0 && oldType != null) {
            amount = amount.negate();
        }

        current.setAmount(amount);
    }

    /**
     * Leaves 12 and 13 are ignored; otherwise the decoded, trimmed cell name replaces any payee,
     * unlike applyDescription.
     */
    private void applyText(Cell cell, int leaf)
    {
        if(leaf == 13 || leaf == 12) {
            return;
        }

        String text = XmlUtil.decodeText(cell.getName()).trim();

        current.setPayee(text);
    }

    /**
     * Payee is overwritten; the type becomes OTHER_CREDIT unless a non-positive type is already
     * set.
     */
    private void applyNumber(Object value)
    {
        current.setPayee(value.toString());

        TransactionType3 oldType = current.getStatus();

        if(oldType == null || oldType.isPositive()) {
            setSign(TransactionType3.OTHER_CREDIT);
        }
    }

    /**
     * Payee is overwritten; OTHER_DEBIT is set only when no type exists yet.
     */
    private void applyPayee(Object value)
    {
        current.setPayee(value.toString());

        TransactionType3 oldType = current.getStatus();

        if(oldType == null) {
            setSign(TransactionType3.OTHER_DEBIT);
        }
    }

    /**
     * The value is stored as the check number; a missing type is set to OTHER_DEBIT directly,
     * without setSign's amount handling.
     */
    private void applyNote(Object value)
    {
        String note = value.toString();

        if(current.getStatus() == null) {
            current.setStatus(TransactionType3.OTHER_DEBIT);
        }

        current.setCheckNumber(note);
    }

    /**
     * Leaves 15 and 16 force OTHER_CREDIT without reading value. Otherwise a positive type sets
     * FLAG_POSITIVE. A non-positive type turns a negative stored amount into its magnitude and
     * sets FLAG_NEGATIVE. In both cases setSign then writes the type.
     */
    private void applyType(Object value, int leaf)
    {
        if(leaf == 16 || leaf == 15) {
            setSign(TransactionType3.OTHER_CREDIT);
            return;
        }

        TransactionType3 newType = (TransactionType3) value;

        if(newType.isPositive()) {
            setFlag(FLAG_POSITIVE);
        } else {
            Money2 amount = current.getAmount();

            if(amount != null && amount.compareTo(MoneyParser.ZERO) < 0) {
                amount = amount.negate();
                current.setAmount(amount);
            }

            // negative transaction typically has no sign, need to indicate
            setFlag(FLAG_NEGATIVE);
        }

        setSign(newType);
    }

    /**
     * The label name decides the sign by substring tests, and both keyword blocks can run. Example
     * with no flags and no type: label withdrawals with 25.00 stores -25.00 and sets
     * FLAG_POSITIVE. Label checking matches both check and in, so 10.00 becomes -10.00 and then
     * 10.00 again, setting both flags. The type is written directly, bypassing setSign.
     */
    private void applyAmount(DataLabel obj, Object value)
    {
        Money2 amount = (Money2) value;
        String subType = obj.getName().toLowerCase();

        TransactionType3 oldType = current.getStatus();

        // if the amount is has minus sign try to determine transaction type
        if(amount.compareTo(MoneyParser.ZERO) < 0) {
            setFlag(FLAG_POSITIVE);

            if(oldType != null && oldType.isPositive() && oldType != TransactionType3.OTHER_DEBIT) {
                amount = amount.negate();
            }
        } else if((flags & FLAG_NEGATIVE) == FLAG_NEGATIVE &&
                  (flags & FLAG_POSITIVE) != FLAG_POSITIVE) {
            if(oldType != null && !oldType.isPositive()) {
                oldType = invertSign(oldType);
            } else {
                oldType = TransactionType3.OTHER_DEBIT;
            }
        }

        // preset check transaction to negative number
        if((subType.indexOf("debit") >= 0) || (subType.indexOf("withdraw") >= 0) ||
        (subType.indexOf("out") >= 0) || (subType.indexOf("charge") >= 0) ||
        (subType.indexOf("check") >= 0) || subType.equals("dr")) {
            if(amount.compareTo(MoneyParser.ZERO) > 0) {
                amount = amount.negate();
            }

            if(oldType != null) {
                if(!oldType.isPositive()) {
                    oldType = invertSign(oldType);
                }

                amount = amount.negate();
            }

            setFlag(FLAG_POSITIVE);
        }

        // credit keywords make the amount positive
        if(subType.indexOf("credit") >= 0 || subType.indexOf("deposit") >= 0 ||
        subType.indexOf("in") >= 0 || subType.equals("cr")) {
            if(amount.compareTo(MoneyParser.ZERO) < 0) {
                amount = amount.negate();
            }

            if(oldType != null && oldType.isPositive()) {
                oldType = invertSign(oldType);
            }

            setFlag(FLAG_NEGATIVE);
        }

        current.setAmount(amount);
        current.setStatus(oldType);
    }

    /**
     * The value becomes the posted date; the trans date is filled only while empty.
     */
    private void applyTransDate(Object value)
    {
        Bounds date = (Bounds) value;

        current.setPostedDate(date);

        if(current.getTransDate() == null) {
            current.setTransDate(date);
        }
    }

    /**
     * The value becomes the trans date; the posted date is filled only while empty.
     */
    private void applyPostDate(Object value)
    {
        Bounds date = (Bounds) value;

        current.setTransDate(date);

        if(current.getPostedDate() == null) {
            current.setPostedDate(date);
        }
    }

    /**
     * States counted into pendingCount; -1, 18, 20 and all others are not.
     */
    private boolean isAmountToken(int state)
    {
        switch(state) {
        case 3:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 11:
            return true;

        default:
            return false;
        }
    }


    public void process(Object arg0)
    {
    }

    /**
     * Ends a row. A dropped row clears the bit it added to flags, since XOR on a bit setFlag just
     * set removes it. A kept row is appended when it has counted cells, or when no counted row was
     * kept yet. The first counted row clears rows kept with no counted cells. Example: rows with
     * 0, 0, 3 and 0 counted cells keep only the third, and doneCount becomes 3.
     */
    public void start()
    {
        if(!TransactionUtils.hasAmountAndBalance(current) || cancelled) {
            if(lastFlag > 0) {
                flags ^= lastFlag;
            }

            lastFlag = 0;

            current = MiscellaneousCategory.createEmpty();
            pendingCount = 0;
            cancelled = false;

            return;
        }

        if(pendingCount > 0 || doneCount == 0) {
            if(doneCount == 0 && pendingCount > 0) {
                transactions.clear();
            }

            finishTransaction();

            transactions.add(current);

            doneCount = Math.max(pendingCount, doneCount);
        }

        lastFlag = 0;
        current = MiscellaneousCategory.createEmpty();
        pendingCount = 0;
        cancelled = false;
    }

    /**
     * Does nothing for a bit already set, so lastFlag records only newly added bits. When
     * FLAG_NEGATIVE arrives with FLAG_POSITIVE absent, every collected entry with a non-positive
     * type is inverted.
     */
    private void setFlag(int newFlag)
    {
        if((flags & newFlag) == newFlag) {
            return;
        }

        flags |= newFlag;
        lastFlag = newFlag;

        if(newFlag == FLAG_NEGATIVE && ((flags & FLAG_POSITIVE) != FLAG_POSITIVE)) {
            // invert previous signs
            for(Iterator i = transactions.iterator(); i.hasNext();) {
                EditableEntry entry = (EditableEntry) i.next();
                TransactionType3 sign = entry.getStatus();

                if(!sign.isPositive()) {
                    sign = invertSign(sign);
                    entry.setStatus(sign);
                }
            }
        }
    }

    /**
     * sign is re-read after setSign. An entry switched from OTHER_DEBIT to CHECK here gets payee
     * "Check".
     */
    private void finishTransaction()
    {
        TransactionType3 sign = current.getStatus();

        if(current.getCheckNumber() != null && current.getPayee() == null) {
            if(sign == TransactionType3.OTHER_DEBIT) {
                setSign(TransactionType3.CHECK);
                sign = current.getStatus();
            }

            if(sign == TransactionType3.CHECK) {
                current.setPayee("Check");
            }
        }

        // An empty payee keeps the tokenizer in classifyTokens from receiving null.
        if(current.getPayee() == null) {
            current.setPayee("");
        }

        // Generic or missing types are refined from payee words; a missing type is first taken
        // from the amount, OTHER_DEBIT when negative and OTHER_CREDIT otherwise.
        if(sign == null || sign == TransactionType3.OTHER_CREDIT || sign == TransactionType3.OTHER_DEBIT ||
                (sign == TransactionType3.CHECK && current.getCheckNumber() == null)) {
            if(sign == null) {
                sign = (current.getAmount().compareTo(MoneyParser.ZERO) < 0)
                       ? TransactionType3.OTHER_DEBIT : TransactionType3.OTHER_CREDIT;
            }

            sign = classifyTokens(current.getPayee(), sign);

            setSign(sign);
        }

        if(current.getNote() == null) {
            current.setNote("");
        }

        // Category follows the final type: positive types get an EXPENSE Miscellaneous category,
        // others INCOME.
        if(current.getStatus().isPositive()) {
            current.setCategory(TransactionType.of("Miscellaneous", TransactionType2.EXPENSE));
        } else {
            current.setCategory(TransactionType.of("Miscellaneous", TransactionType2.INCOME));
        }
    }

    /**
     * ACH and transfer types swap with their partner; every other type maps to OTHER_CREDIT when
     * positive and OTHER_DEBIT when not.
     */
    private TransactionType3 invertSign(TransactionType3 orig)
    {
        TransactionType3 newType = null;

        if(orig == TransactionType3.ACH_CREDIT) {
            newType = TransactionType3.ACH_DEBIT;
        } else if(orig == TransactionType3.TRANSFER_OUT) {
            newType = TransactionType3.TRANSFER_IN;
        } else if(orig == TransactionType3.ACH_DEBIT) {
            newType = TransactionType3.ACH_CREDIT;
        } else if(orig == TransactionType3.TRANSFER_IN) {
            newType = TransactionType3.TRANSFER_OUT;
        } else if(orig.isPositive()) {
            newType = TransactionType3.OTHER_CREDIT;
        } else {
            newType = TransactionType3.OTHER_DEBIT;
        }

        return newType;
    }

    /**
     * Keeps amounts as magnitudes: a negative amount is negated, and a non-positive new type is
     * then inverted. Example: amount -40 with a non-positive type is saved as 40 with the inverted
     * type.
     */
    private void setSign(TransactionType3 newType)
    {
        Money2 amount = current.getAmount();

        if(amount != null && amount.compareTo(MoneyParser.ZERO) < 0) {
            amount = amount.negate();
            current.setAmount(amount);

            if(!newType.isPositive()) {
                newType = invertSign(newType);
            }
        }

        current.setStatus(newType);
    }

    /**
     * Scans the payee split on space, hyphen and #. In check mode each numeric token becomes the
     * check number, so 00123 is stored as 123 and the last number wins. Otherwise PURCHASE and
     * SALE count only for a one-token payee, null or OTHER_CREDIT continue the scan, CHECK turns
     * on check mode, and any other type clears the result and stops.
     */
    private TransactionType3 classifyTokens(String s, TransactionType3 oldType)
    {
        TransactionType3 newType = null;

        boolean isCheck = ((oldType == TransactionType3.CHECK) && (current.getCheckNumber() == null));

        StringTokenizer st = new StringTokenizer(s, " -#");
        int tokenCount = st.countTokens();

        while(st.hasMoreTokens()) {
            s = st.nextToken();

            if(isCheck) {
                try {
                    int checkNum = Integer.parseInt(s);

                    current.setCheckNumber(Integer.toString(checkNum));
                } catch(NumberFormatException e) {
                }

                continue;
            }

            newType = TransactionTypeClassifier.classify(s);

            if((newType == TransactionType3.PURCHASE) || (newType == TransactionType3.SALE)) {
                if(tokenCount > 1) { // had "generic" description in payee
                    newType = null;
                }
            }

            if(newType == null || newType == TransactionType3.OTHER_CREDIT) {
                continue;
            } else if(newType == TransactionType3.CHECK) {
                if(current.getCheckNumber() == null) {
                    isCheck = true;
                }
            } else {
                newType = null;

                break;
            }
        }

        // use old type if not conflicting with current amount sign
        if(newType == null) {
            // Without a usable token, oldType stands.
            newType = oldType;
        }

        // A sign change is accepted only from OTHER_CREDIT before any flag is set; otherwise
        // oldType is kept, and a CHECK without a number falls back to OTHER_DEBIT below.
        if(newType.isPositive() != oldType.isPositive() && (flags != 0 || oldType != TransactionType3.OTHER_CREDIT)) {
            newType = oldType;
        }

        if((newType == TransactionType3.CHECK) && (current.getCheckNumber() == null)) {
            newType = TransactionType3.OTHER_DEBIT;
        }

        return newType;
    }


    /**
     * Accepts only 1 and -1.
     */
    public boolean accepts(int ch)
    {
        if(ch == 1 || ch == -1) {
            return true;
        }

        return false;
    }
}
