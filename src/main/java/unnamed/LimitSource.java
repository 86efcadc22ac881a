package unnamed;

/**
 * A QueryBuilder that also exposes limit, warning and alert amounts, plus the date range of its
 * active data.
 */
public interface LimitSource extends QueryBuilder {
	

	public Money2 getLimitRule();
	public Money2 getWarnRule();
	public Money2 getAlertRule();
	/**
	 * @return start date for the active data in this store.
	 */
	public Bounds getStartDate2();

	/**
	 * @return end date for the active data in this store.
	 */
	public Bounds getEndDate2();

	/**
	 * @return last date/time for which the account processed
	 * data to build the model.
	 */
	public Bounds getCutoffDate();
}
