/*
 * Static helpers that update cells of a CellGrid, resolve a ModelHolder for a transaction through
 * the ledger's ValueResolver, and find the QueryBuilder account a transaction belongs to.
 * addToCell and subtractFromCell change a cell's count and its Money2 total together. The resolver
 * is fetched once when the class loads, so the session's ledger must exist by then.
 */
package unnamed;

import java.util.Iterator;

public class CellHelper {
	
	/**
	 * Read once at class initialization and held for the life of the class.
	 */
	private final static ValueResolver resolver = (ValueResolver) 
			SessionManager.instance().getLedger().getResolver();

	public static void addToCell(CellGrid cg, int x, int y, Money2 money) {
		int value = cg.valueAt(x, y);
		Money2 load = cg.cellAt(x, y);
		// The count moves by one for each amount added or subtracted. For example, count 2 with
		// total 30, after adding 5, becomes count 3 with total 35.
		cg.setValue(x, y, value + 1);
		cg.setCell(x, y, load.add2(money));
	}
	
	public static void subtractFromCell(CellGrid cg, int x, int y, Money2 money) {
		int value = cg.valueAt(x, y);
		Money2 load = cg.cellAt(x, y);
		cg.setValue(x, y, value - 1);
		cg.setCell(x, y, load.subtract2(money));
	}
	
	public static void clearCells(CellGrid cg) {
		cg.getAllCells().clear();
	}
	
	public static ModelHolder resolve(Entity2 t) {
		return resolver.resolve(t);
	}

	public static ModelHolder resolveFallback(Entity2 t) {
		return resolver.resolveFallback(t);
	}
	
	/**
	 * Tries the primary resolve and uses the fallback only when that returns null.
	 */
	public static ModelHolder resolveWithFallback(Entity2 t) {
		ModelHolder model = resolver.resolve(t);
		if (model == null) {
			model = resolver.resolveFallback(t);
		}
		return model;
	}
	
	/**
	 * The memo and description must be non-null. The first QueryBuilder in iteration order wins. An
	 * account-number hit in the memo is tried before a case-insensitive name hit in the
	 * description.
	 */
	public static QueryBuilder findQueryBuilder(Entity2 t) {
		String desc = t.getDescription();
		String acctNum = t.getMemo();
		
		Iterator it = java.util.Arrays.asList(SessionManager.instance().getLedger().getAccounts().getAll()).iterator();
		AccountRecord a;
		while (it.hasNext()) {
			a = (AccountRecord)it.next();
			if (a instanceof QueryBuilder) {
				// A blank account number is skipped so it cannot match every memo; the memo test
				// runs before the name test for each account.
				String accountNumber = a.getAccountNumber().trim();
				if ( (accountNumber.length() > 0) &&
					 (acctNum.indexOf(accountNumber) >= 0) ) {
					return (QueryBuilder)a;
				}
				String accountName = a.getName().toLowerCase();
				desc = desc.toLowerCase();
				if ( accountName.equals(desc) || 
					 desc.indexOf(accountName) >= 0) {
						return (QueryBuilder)a;
				}
			}
		}
		
		return null;
	}

}
