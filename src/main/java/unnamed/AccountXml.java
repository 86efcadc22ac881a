/*
 * Converts account objects to and from a tag-based text form. parseAccount chooses the concrete
 * class from which optional tags are present: credit_line produces a BrowserRequest, last_payment
 * adds payment fields (to that object or to a new DefaultItem), and otherwise a DefaultEntry is
 * built. Every account gets a TransactionSource keyed by its internal id over the given record
 * store. toXml goes the other way and adds credit, payment and metadata tags according to the
 * interfaces the object implements.
 */
package unnamed;

public class AccountXml {

	public static QueryBuilder parseAccount(StringBuffer src, RecordStore recordStore, int accountId) {
		// No account element means no account: the caller gets null.
		String buffer = XmlUtil.extract("<account>", "</account>", src);
		if (buffer == null) return null;
		String description = XmlUtil.extract("<description>", "</description>", buffer);
		String id = XmlUtil.extract("<id>", "</id>", buffer);
		// Boolean.valueOf gives false for a missing tag or any text other than "true" in any case.
		boolean active = Boolean.valueOf(XmlUtil.extract("<active>", "</active>", buffer)).booleanValue();
		Money2 balance = MoneyParser.parse(XmlUtil.extract("<balance>", "</balance>", buffer));
		Bounds startDate = DateXmlCodec.parseDate(XmlUtil.extract("<earliest_trans_date>", "</earliest_trans_date>", buffer));
		Bounds lastUpdate = DateXmlCodec.parseDate(XmlUtil.extract("<last_sync_date>", "</last_sync_date>", buffer));
		String lastCheckNumXml = XmlUtil.extract("<last_check_num>", "</last_check_num>", buffer);
		// An absent tag leaves 0; text that is not a number throws NumberFormatException from
		// parseInt.
		int lastCheckNum = 0;
		if (lastCheckNumXml != null) {
			lastCheckNum = Integer.parseInt(lastCheckNumXml);
		}
		String statementDateXml = XmlUtil.extract("<statement_date>", "</statement_date>", buffer);
		// Defaults to 15 when the tag is absent.
		int statementDate = 15;
		if (statementDateXml != null) {
			statementDate = Integer.parseInt(statementDateXml);
		}
		HitCounter hitCounter = new HitCounter(startDate, lastUpdate, lastCheckNum, statementDate);
		// The accountId argument applies only when internal_id is absent; a stored id wins, and it
		// also becomes the TransactionSource key.
		int internalId = accountId;
		String internalIdXml = XmlUtil.extract("<internal_id>", "</internal_id>", buffer);
		if (internalIdXml != null) {
			internalId = Integer.parseInt(internalIdXml);
		}
		AbstractItemTree account = null;
		String creditLimitXml = XmlUtil.extract("<credit_line>", "</credit_line>", buffer);
		if (creditLimitXml != null) {
			// The result is cast both to AbstractItemTree and to BrowserRequest, so that class
			// must satisfy both.
			account = (AbstractItemTree)new BrowserRequest(
					internalId, description, id, balance, active, 
					new TransactionSource(new Integer(internalId), recordStore), hitCounter);
			Money2 creditLimit = MoneyParser.parse(creditLimitXml);
			Money2 availableCredit = MoneyParser.parse(XmlUtil.extract("<available_credit>", "</available_credit>", buffer));
			((BrowserRequest)account).setCreditLimit(creditLimit);
			((BrowserRequest)account).setAvailableCredit(availableCredit);
		}
		String lastPayXml = XmlUtil.extract("<last_payment>", "</last_payment>", buffer);
		if (lastPayXml != null) {
			AbstractEntry2 loan;
			// When the credit branch already built the object, the payment fields go onto it, so
			// it must also be an AbstractEntry2 or the cast throws ClassCastException.
			if (account != null) {
				loan = (AbstractEntry2)account;
			} else {
				loan = (AbstractEntry2)new DefaultItem(
						internalId, description, id, balance, active, 
						new TransactionSource(new Integer(internalId), recordStore), hitCounter);
				account = (AbstractItemTree)loan;
			}
			Money2 lastPayment = MoneyParser.parse(lastPayXml);
			Money2 minPayment = MoneyParser.parse(XmlUtil.extract("<min_payment>", "</min_payment>", buffer));
			Bounds lastPayDate = DateXmlCodec.parseDate(XmlUtil.extract("<last_pay_date>", "</last_pay_date>", buffer));
			Bounds nextPayDate = DateXmlCodec.parseDate(XmlUtil.extract("<next_pay_date>", "</next_pay_date>", buffer));
			loan.setSecondaryGroup(lastPayment);
			loan.setTertiaryGroup(minPayment);
			loan.setPrimaryType(lastPayDate);
			loan.setSecondaryType(nextPayDate);
		}
		// Plain account for input with neither credit_line nor last_payment.
		if (account == null) {
			account = (AbstractItemTree)new DefaultEntry(
					internalId, description, id, balance, active, 
					new TransactionSource(new Integer(internalId), recordStore), hitCounter);
		}
		return account;
	}
	
	/**
	 * Values are appended with StringBuffer.append, so a null value is written as the text "null";
	 * top-level tags end with a newline.
	 */
	public static StringBuffer toXml(QueryBuilder account) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<account>");
		buffer.append("<internal_id>").append(account.getInternalId()).append("</internal_id>").append('\n');
		buffer.append("<description>").append(account.getName()).append("</description>").append('\n');
		buffer.append("<id>").append(account.getId()).append("</id>").append('\n');
		buffer.append("<active>").append(account.isActive()).append("</active>").append('\n');
		buffer.append("<balance>").append(account.getBalance()).append("</balance>").append('\n');
		if (account instanceof AccountProvider) {
			AccountProvider accountWithCredit = (AccountProvider)account;
			buffer.append("<credit_line>").append(accountWithCredit.getPrimaryRecord()).append("</credit_line>").append('\n');
			buffer.append("<available_credit>").append(accountWithCredit.getSecondaryRecord()).append("</available_credit>").append('\n');
		}
		if (account instanceof LimitSource) {
			LimitSource loan = (LimitSource)account;
			buffer.append("<last_payment>").append(loan.getWarnRule()).append("</last_payment>").append('\n');
			buffer.append("<min_payment>").append(loan.getAlertRule()).append("</min_payment>").append('\n');
			buffer.append("<last_pay_date>");
			Bounds lastPayDate = loan.getStartDate2();
			// A null date produces an empty element rather than no element.
			if (lastPayDate != null) {
				buffer.append(DateXmlCodec.toXml(lastPayDate));
			}
			buffer.append("</last_pay_date>").append('\n');
			buffer.append("<next_pay_date>");
			Bounds nextPayDate = loan.getEndDate2();
			if (nextPayDate != null) {
				buffer.append(DateXmlCodec.toXml(nextPayDate));
			}
			buffer.append("</next_pay_date>").append('\n');
		}
		if (account instanceof AbstractItemTree) {
			DateRange metaData = (AbstractItemTree)account;
			buffer.append("<account_metadata>");
			// The metadata block takes last_check_num from getEndMonth and statement_date from
			// getStartMonth, the tag names parseAccount reads.
			buffer.append("<earliest_trans_date>").append(DateXmlCodec.toXml(metaData.getStartDate())).append("</earliest_trans_date>");
			buffer.append("<last_sync_date>");
			Bounds lastSyncDate = metaData.getEndDate();
			if (lastSyncDate != null) {
				buffer.append(DateXmlCodec.toXml(lastSyncDate));
			}
			buffer.append("</last_sync_date>");
			buffer.append("<last_check_num>").append(metaData.getEndMonth()).append("</last_check_num>");
			buffer.append("<statement_date>").append(metaData.getStartMonth()).append("</statement_date>");
			buffer.append("</account_metadata>").append('\n');
		}
		buffer.append("</account>");
		return buffer;
	}

}
