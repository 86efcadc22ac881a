package unnamed;

import com.jalvito.dom.util.NodeUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;

/**
 * Holds one credit account's summary fields, the links kept from parsed HTML, and settled and
 * pending transactions. Fields can be filled from several sources and combined with canMergeWith
 * and mergeFrom.
 */
public class CreditAccount implements AccountBalances {

	private static final Comparator PRIMARY_ORDER = new SortComparator(
		3
	);
	private static final Comparator SECONDARY_ORDER = new SortComparator(
		4
	);

	private String description;
	private String accountId;
	private int rank = -1;
	private Money2 balance;
	private Money2 creditLine;
	private Money2 availableCredit;
	private Money2 minPayment;
	private Money2 lastPayment;
	private Money2 previousBalance;
	private Bounds nextPayDate;
	private Bounds lastPayDate;
	private Bounds statementDate;
	// A list of processed links as derived from the HTML
	// that was parsed.
	private List links;
	private List transactions;
	private boolean alwaysShow = false;
	// True if the call to normalizeTransactions() was successful.
	// This allows other methods to skip redundant calls to this method.
	private boolean normalized = false;
	private List pendingTransactions;

	/**
	 * Sorted by PRIMARY_ORDER with duplicates allowed, so entries with equal sort keys are all
	 * kept. addTransactions relies on index 0 and the last index being the two ends of this order.
	 */
	private static List newSortedList() {
		SortedArrayList m = new SortedArrayList();
		m.setAllowDuplicates(true);
		m.setComparator(PRIMARY_ORDER);
		return m;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setBalance2(Money2 balance) {
		this.balance = balance;
	}

	public void setAvailableCredit(Money2 creditLine) {
		this.creditLine = creditLine;
	}

	public void setStatementBalance(Money2 previousBalance) {
		this.previousBalance = previousBalance;
	}

	public void setLastPayment(Money2 availableCredit) {
		this.availableCredit = availableCredit;
	}

	public void setMinimumPayment(Money2 minPayment) {
		this.minPayment = minPayment;
	}

	public void setBalance(Money2 lastPayment) {
		this.lastPayment = lastPayment;
	}

	public void setDueDate(Bounds nextPayDate) {
		this.nextPayDate = nextPayDate;
	}

	public void setLastUpdate(Bounds lastPayDate) {
		this.lastPayDate = lastPayDate;
	}

	public void setPaymentDate(Bounds statementDate) {
		this.statementDate = statementDate;
	}

	public String getDescription() {
		return description;
	}

	public String getAccountId() {
		return accountId;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * When any credit field is set, the stored balance is returned with its sign flipped. A null
	 * balance stays null.
	 */
	public Money2 getBalance2() {
		if (hasCreditInfo()) {
			return balance == null ? null : balance.negate();
		}
		return balance;
	}

	public Money2 getAvailableCredit() {
		return creditLine;
	}

	public Money2 getStatementBalance() {
		return previousBalance;
	}

	public Money2 getLastPayment() {
		return availableCredit;
	}

	public Money2 getMinimumPayment() {
		return minPayment;
	}

	public Money2 getBalance() {
		return lastPayment;
	}

	public Bounds getDueDate() {
		return nextPayDate;
	}

	public Bounds getLastUpdate() {
		return lastPayDate;
	}

	public Bounds getPaymentDate() {
		return statementDate;
	}

	/**
	 * The list is created even when the candidate is rejected, so getLinks then returns this
	 * object's own empty list.
	 */
	public void addLink(Object candidate) {
		if (links == null) {
			links = new LinkedList();
		}
		if (isVisibleLink(candidate)) {
			links.add(candidate);
		}
	}

	/**
	 * Find out whether the given object is an element that can be
	 * clicked on and whose text, alt, value or title does not match
	 * any of the keywords in {@link BankingKeywords BankingKeywords}.
	 * The object is expected to be one of:
	 * <UL>
	 * <LI>{@link HTMLInputElement HTMLInputElement}</LI>
	 * <LI>{@link HTMLButtonElement HTMLButtonElement}</LI>
	 *
	 * <LI>{@link HTMLAnchorElement HTMLAnchorElement}</LI>
	 * <LI>{@link HTMLAreaElement HTMLAreaElement}</LI>
	 * <LI>{@link HTMLOptionElement HTMLOptionElement}</LI>
	 * </UL>
	 * @param candidate the original candidate object.
	 * The type of this candidate object should be one of
	 * those listed in the description of this method.
	 * @return <code>false</code> if the object's text matches a keyword
	 * in the constant <code>BankingKeywords.SKIP_LINKS</code> or if it is
	 * an anchor without child nodes, <code>true</code> otherwise.
	 * Note that the object can be <code>null</code>.
	 */
	private boolean isVisibleLink(Object candidate) {
		// Stays empty for null, for unlisted types, and for input or button types other than those
		// checked below.
		String temp = "";

		if (candidate instanceof HTMLInputElement) {
			HTMLInputElement input = (HTMLInputElement)candidate;
			String type = input.getType().toLowerCase();
			if (type.equals("submit") || type.equals("button")) {
				temp = input.getValue().trim();
			}
			else if (type.equals("image")) {
				temp = input.getAlt().trim();
				if (temp.length() == 0) {
					// When the alt text is blank, a name taken from the image source URL is used
					// instead.
					temp = XmlUtil.nameFromUrl(input.getSrc());
				}
			}
		}
		else if (candidate instanceof HTMLButtonElement) {
			HTMLButtonElement button = (HTMLButtonElement)candidate;
			String type = button.getType().toLowerCase();
			if (type.equals("submit") || type.equals("button")) {
				temp = button.getValue().trim();
				if (temp.length() == 0) {
					// When the value is blank, the title is used instead.
					temp = button.getTitle();
				}
			}
		}
		else if (candidate instanceof HTMLAnchorElement) {
			// we don't use the href to search
			HTMLAnchorElement link = (HTMLAnchorElement)candidate;
			temp = XmlUtil.normalizeText(NodeUtils.getAnchorText(link));
			// If it was an internal anchor, ignore it.
			if (link.getChildNodes().getLength() == 0) {
				return false;
			}
		}
		else if (candidate instanceof HTMLAreaElement) {
			temp = ((HTMLAreaElement)candidate).getAlt();
		}
		else if (candidate instanceof HTMLOptionElement) {
			temp = ((HTMLOptionElement)candidate).getText();
		}

		return !HtmlUtil.matchesAny(temp, BankingKeywords.SKIP_LINKS, false);
	}

	public List getLinks() {
		return links == null ? Collections.EMPTY_LIST : links;
	}

	public void clearLinks() {
		if (links != null) {
			links.clear();
		}
	}

	/**
	 * Credit fields alone do not count as content. Only description, id, balance or at least one
	 * transaction does.
	 */
	public boolean hasContent() {
		return description != null || accountId != null || !(
			transactions == null || transactions.isEmpty()
		) || balance != null;
	}

	public Bounds getFirstPaymentDate() {
		if (transactions != null && !transactions.isEmpty()) {
			// This is the earliest entry under PRIMARY_ORDER, not the first one added.
			return ((Entity2)transactions.get(0)).getDate();
		}
		return null;
	}

	public void clearTransactions() {
		if (transactions != null) {
			transactions.clear();
		}
		// Reset so that the next getTransactions call checks for normalization again.
		normalized = false;
	}

	/**
	 * The first batch is added whole. In later batches, an entry is added only if it lies outside
	 * the span between the current first and last entries under either order. Entries inside that
	 * span are treated as already present.
	 */
	public void addTransactions(Entity2[] temp) {
		if (transactions == null) {
			transactions = newSortedList();
		}
		if (transactions.isEmpty()) {
			transactions.addAll(Arrays.asList(temp));
		}
		else {
			if (normalized) {
				// Once the list has been normalized, new entries are normalized too so the list
				// stays consistent. This needs every entry to be an EditableEntry.
				normalizeTransactions(Arrays.asList(temp));
			}
			// Both ends are read once, before the loop, so entries added in this batch do not
			// widen the span.
			Entity2 top = (Entity2)transactions.get(0);
			Entity2 bottom = (Entity2)transactions.get(
				transactions.size() - 1
			);
			for (int i = 0; i < temp.length; i++) {
				if (PRIMARY_ORDER.compare(temp[i], top) < 0 || PRIMARY_ORDER.compare(temp[i], bottom) > 0 || SECONDARY_ORDER.compare(temp[i], top) < 0 || SECONDARY_ORDER.compare(temp[i], bottom) > 0) {
					transactions.add(temp[i]);
				}
			}
		}
	}

	/**
	 * Call only after transactions have been added, since the list is created lazily.
	 */
	public void removeTransaction(Entity2 temp) {
		transactions.remove(temp);
	}

	/**
	 * Sets normalized only when a change was made. A list that did not need it is checked again on
	 * each getTransactions call.
	 */
	private void normalizeTransactions(List temp) {
		// When the list needs normalizing, every entry other than a
		// purchase or a sale gets the opposite status and a default
		// transaction.
		if (needsNormalizing(temp)) {
			int len = temp.size();
			for (int i = 0; i < len; i++) {
				EditableEntry t = (EditableEntry)temp.get(i);
				TransactionType3 status = t.getStatus();
				if (status != TransactionType3.PURCHASE && status != TransactionType3.SALE) {
					t.setStatus(TransactionUtils.opposite(status));
					t.setTransaction(TransactionUtils.defaultCategory(t.getTransaction()));
				}
			}
			normalized = true;
		}
	}

	private boolean needsNormalizing(List temp) {
		if (temp == null) {
			return false;
		}
		int positiveCount = 0;
		int negativeCount = 0;

		// The first payment or deposit decides; otherwise the list is
		// normalized when negative entries outnumber positive ones.
		for (Iterator i = temp.iterator(); i.hasNext(); ) {
			Entity2 tx = (Entity2)i.next();
			boolean txCheckComplete = TransactionUtils.isPaymentOrDeposit(tx);
			boolean positive = tx.getFolder().isPositive();

			if (txCheckComplete) {
				return positive;
			}
			if (positive) {
				positiveCount++;
			}
			else {
				negativeCount++;
			}
		}

		// For example, 2 positive and 3 negative entries give true. A tie gives false, and so does
		// an empty list.
		return positiveCount < negativeCount;
	}

	public Entity2[] getTransactions() {
		if (transactions == null) {
			return Entity2.EMPTY2;
		}
		// Normalization runs lazily and only for accounts with credit info. Once it has changed
		// the entries, it does not run again until clearTransactions.
		if (hasCreditInfo() && !normalized ) {
			normalizeTransactions(transactions);
		}
		return (Entity2[])transactions.toArray(Entity2.EMPTY2);
	}

	public boolean hasCreditInfo() {
		// Credit info means at least one of these three fields is set.
		return !(creditLine == null && availableCredit == null && minPayment == null);
	}

	public boolean hasTransactions() {
		return alwaysShow || !(transactions == null || transactions.isEmpty());
	}

	public void setAlwaysShow(boolean alwaysShow) {
		this.alwaysShow = alwaysShow;
	}

	/**
	 * Descriptions must match, and two nulls count as a match. Account ids are compared only when
	 * both are present.
	 */
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof CreditAccount) {
			CreditAccount that = (CreditAccount)obj;

			if (this.description == null && that.description != null) {
				return false;
			}
			if (this.description != null && !this.description.equals(that.description)) {
				return false;
			}
			if (this.accountId != null && that.accountId != null && !this.accountId.equals(that.accountId)) {
				return false;
			}

			return true;
		}
		return false;
	}

	public String toString() {
		return description;
	}

	public String describe() {
		StringBuffer temp = new StringBuffer();
		temp.append("description: ").append(description);
		temp.append("\naccountID: ").append(accountId);
		temp.append("\nbalance: ").append(balance);
		temp.append("\ncreditLine: ").append(creditLine);
		temp.append("\navailableCredit: ").append(availableCredit);
		temp.append("\nminPayment: ").append(minPayment);
		temp.append("\nlastPayment: ").append(lastPayment);
		temp.append("\nnextPayDate: ").append(nextPayDate);
		temp.append("\nlastPayDate: ").append(lastPayDate);
		if (transactions != null) {
			for (Iterator i = transactions.iterator(); i.hasNext(); ) {
				Entity2 tx = (Entity2)i.next();
				temp.append('\n').append(tx.getDate()).append(' ').append(tx.getName());
				temp.append(' ').append(tx.getAmount()).append(' ').append(
					tx.getFolder()
				).append(' ').append(tx.getDescription());
			}
		}
		return temp.toString();
	}

	/**
	 * True only when no field is set on both sides. Links and transactions are not checked because
	 * mergeFrom appends them.
	 */
	public boolean canMergeWith(CreditAccount that) {
		boolean safeToMerge = true;

		if (that.description != null && this.description != null) {
			safeToMerge = false;
		}
		if (that.accountId != null && this.accountId != null) {
			safeToMerge = false;
		}
		if (that.balance != null && this.balance != null) {
			safeToMerge = false;
		}
		if (that.creditLine != null && this.creditLine != null) {
			safeToMerge = false;
		}
		if (that.availableCredit != null && this.availableCredit != null) {
			safeToMerge = false;
		}
		if (that.minPayment != null && this.minPayment != null) {
			safeToMerge = false;
		}
		if (that.lastPayment != null && this.lastPayment != null) {
			safeToMerge = false;
		}
		if (that.nextPayDate != null && this.nextPayDate != null) {
			safeToMerge = false;
		}
		if (that.lastPayDate != null && this.lastPayDate != null) {
			safeToMerge = false;
		}
		if (that.previousBalance != null && this.previousBalance != null) {
			safeToMerge = false;
		}

		return safeToMerge;
	}

	/**
	 * Merge into this object individual data members of the supplied object.
	 * Objects that do not have any of the same exclusive data members should
	 * be merged.
	 * @param that the object based on which this object should be updated.
	 */
	public void mergeFrom(CreditAccount that) {
		// A field is copied only where it is null here, so values already set are never
		// overwritten. Links and transactions are appended, and transactions land in sorted order.
		if (that.description != null && this.description == null) {
			this.description = that.description;
		}
		if (that.accountId != null && this.accountId == null) {
			this.accountId = that.accountId;
		}
		if (that.balance != null && this.balance == null) {
			this.balance = that.balance;
		}
		if (that.creditLine != null && this.creditLine == null) {
			this.creditLine = that.creditLine;
		}
		if (that.availableCredit != null && this.availableCredit == null) {
			this.availableCredit = that.availableCredit;
		}
		if (that.minPayment != null && this.minPayment == null) {
			this.minPayment = that.minPayment;
		}
		if (that.lastPayment != null && this.lastPayment == null) {
			this.lastPayment = that.lastPayment;
		}
		if (that.nextPayDate != null && this.nextPayDate == null) {
			this.nextPayDate = that.nextPayDate;
		}
		if (that.lastPayDate != null && this.lastPayDate == null) {
			this.lastPayDate = that.lastPayDate;
		}
		if (that.previousBalance != null && this.previousBalance == null) {
			this.previousBalance = that.previousBalance;
		}
		if (that.links != null) {
			if (this.links == null) {
				this.links = new LinkedList();
			}
			this.links.addAll(that.links);
		}
		if (that.transactions != null) {
			if (this.transactions == null) {
				this.transactions = newSortedList();
			}
			this.transactions.addAll(that.transactions);
		}
	}

	/**
	 * Merge into this object individual data members of the supplied object.
	 * Objects that do not have any of the same exclusive data members should
	 * be merged.
	 * @param e the object based on which this object should be updated.
	 */
	public void mergeFromSummary(AccountEntry e) {
		// From other entry types only description, account id and balance are copied, and again
		// only into null fields.
		if (e instanceof CreditAccount) {
			mergeFrom(
				(CreditAccount)e
			);
		}
		else {
			String temp;

			temp = e.getDescription();
			if (temp != null && description == null) {
				description = temp;
			}

			temp = e.getAccountId();
			if (temp != null && accountId == null) {
				accountId = temp;
			}

			Money2 t2 = e.getBalance2();
			if (t2 != null && balance == null) {
				balance = t2;
			}
		}
	}

	/**
	 * Return <code>true</code> if at least one of the members
	 * of this object is not null.
	 */
	public boolean hasAnyField() {
		// Links and transactions are not considered.
		if (description != null) return true;
		if (accountId != null) return true;
		if (balance != null) return true;
		if (creditLine != null) return true;
		if (availableCredit != null) return true;
		if (minPayment != null) return true;
		if (lastPayment != null) return true;
		if (lastPayDate != null) return true;
		if (nextPayDate != null) return true;
		if (previousBalance != null) return true;

		return false;
	}

	public Entity2[] getPendingTransactions() {
		if (pendingTransactions == null) {
			return Entity2.EMPTY2;
		}
		return (Entity2[])pendingTransactions.toArray(
			Entity2.EMPTY2
		);
	}

	/**
	 * Pending entries use the same sorted order but are never normalized.
	 */
	public void addPendingTransaction(Entity2 temp) {
		if (pendingTransactions == null) {
			pendingTransactions = newSortedList();
		}
		pendingTransactions.add(temp);
	}

	public void clearPendingTransactions() {
		if (pendingTransactions != null) {
			pendingTransactions.clear();
		}
	}
}
