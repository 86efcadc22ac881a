/*
 * Rule that flags each transaction above a fixed Money2 limit: createOptions asks a QueryBuilder
 * account for the transactions between the two dates and wraps each match in its own
 * ChoiceCrawlTask, while any other account gets no options.
 */
package unnamed;

import java.util.ArrayList;

public class DebitLimitRule implements Choice {

	private Money2 limit;

	public DebitLimitRule(Money2 limit) {
		this.limit = limit;
	}

	public String getName() {
		return new StringBuffer(
				"Maximum Debit Amount: ")
				.append(XmlUtil.MONEY_FORMAT.format(limit.toDouble())).toString();
	}

	public String getDescription() {
		return "Transaction Over Limit";
	}

	public ItemNode[] createOptions(AccountRecord account,
			Bounds startDate, Bounds endDate) {
		if (account instanceof QueryBuilder) {
			QueryBuilder query = (QueryBuilder) account;
			Entity2[] txns = query.getTransactions(startDate, endDate);
			ArrayList out = new ArrayList();

			for (int i = 0; i < txns.length; i++) {
				// Only transactions in a positive folder count, and the amount must be strictly
				// greater, so an amount equal to the limit is not flagged.
				if (txns[i].getFolder().isPositive()
						&& (txns[i].getAmount().compareTo(limit) > 0)) {
					out.add(new ChoiceCrawlTask(this, account, new Entity2[] { txns[i] }));
				}
			}

			return (ItemNode[]) out.toArray(ItemNode.EMPTY);
		} else {
			return ItemNode.EMPTY;
		}
	}

	/**
	 * @return Returns the limit.
	 */
	public Money2 getLimit() {
		return limit;
	}

	/**
	 * @param limit
	 *            The limit to set.
	 */
	public void setLimit(Money2 limit) {
		this.limit = limit;
	}

}
