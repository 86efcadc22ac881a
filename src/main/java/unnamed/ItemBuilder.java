/*
 * Pairs each transaction of an account entry with a stored item and wraps every pair in a
 * TransactionWrapper. Stored items come from the record store's filter, over a window from 100
 * weeks before the first transaction up to tomorrow. Each transaction, last first, takes the first
 * item from the end that classifyMatch accepts. Unpaired transactions get a NO_MATCH wrapper whose
 * transaction text may be filled in from a fallback lookup.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ItemBuilder {
  private static final Navigator[] EMPTY_ITEMS = new Navigator[0];

  public static Navigator[] buildItems(AccountEntry e) {
    // The store entry for the account's id must be a QueryBuilder, or the cast fails.
    TransactionFilter filter = (QueryBuilder)SessionManager.instance().getLedger().getRecordStore().get(e.getId());
    Entity2[] entries = e.getTransactions();
    if (entries.length == 0) {
      return EMPTY_ITEMS;
    }
    // The window is anchored on entries[0], so the oldest transaction is expected first.
    CalendarDate startCalendarDate = DateUtil.addWeeks(entries[0].getDate(), -100);
    Entity2[] items = filter.getItemsBetween(startCalendarDate, CalendarDate.TOMORROW);
    List result = new ArrayList();
    for (int i = entries.length - 1; i >= 0; i--) {
      EditableEntry en = (EditableEntry)entries[i]; 
      boolean matchFound = false;
      boolean indeterminateMatch = false;
      for (int j = items.length - 1; j >= 0; j--) {
        Entity2 item = items[j];
        MatchStatus status = classifyMatch(en, item);
        if(status != null) {
          // A TYPE_INCONSISTENT result does not stop the scan, so a later item can still match;
          // the flag stays set only when nothing matches afterwards.
          indeterminateMatch = status == MatchStatus.TYPE_INCONSISTENT;
          if(!indeterminateMatch) {
            matchFound = true;
            // items with flag bit 2 set are matched but not listed
            if((item.getFlags() & 2) != 2) {
              result.add(new TransactionWrapper(status, en, item));
            }
            break;
          } 
        }        
      }      
      // A transaction that only had type-inconsistent candidates is dropped from the result.
      if(!matchFound && !indeterminateMatch) {
        TransactionWrapper tw = new TransactionWrapper(MatchStatus.NO_MATCH, en, null);
        ModelHolder entryHolder = CellHelper.resolveWithFallback(tw);
        if(entryHolder != null) {
          // The fallback name is used only when the resolved model's direction agrees with the
          // wrapper's.
          if(entryHolder.getModel().getSegment().getFolder().isPositive() == tw.getFolder().isPositive()) {
          	tw.setTransaction(entryHolder.getModel().getSegment().getSortName());
          }
        }
        result.add(tw);
      }
    }
    return (Navigator[])result.toArray(EMPTY_ITEMS);
  }
  
  /**
   * Folders are compared by reference for sameTypes and by sign for sameDirection. Matching folder
   * or direction needs equal data type, date and category for MATCHED, except CHECK pairs, which
   * use label matching. Opposite folder and direction with equal data gives TYPE_INCONSISTENT;
   * otherwise null.
   */
  private static MatchStatus classifyMatch(EditableEntry e1, Entity2 e2) {
    boolean sameTypes = e1.getFolder() == e2.getFolder();
    boolean sameDirection = e1.getFolder().isPositive() == e2.getFolder().isPositive();
    boolean sameCategories = e1.getCategory().equals(e2.getCategory());
    boolean sameInfo = e1.getDataType().equals(e2.getDataType()) 
                      && e1.getDate().equals(e2.getDate());
    if (sameTypes || sameDirection) {
    	// Check pairs with different labels return null without falling back to the date
    	// comparison.
    	if(sameTypes && e1.getFolder() == TransactionType3.CHECK) {
    		return classifyNamedMatch(e1, e2, sameCategories);
    	}
      if (sameInfo && sameCategories) {
        return MatchStatus.MATCHED;
      }
    } else if (sameInfo && sameCategories) {
      return MatchStatus.TYPE_INCONSISTENT;
    }
    return null;
  }

  /**
   * Equal labels give MATCHED or MISMATCHED depending on category; different labels give null.
   */
  private static MatchStatus classifyNamedMatch(EditableEntry e1, Entity2 e2, boolean sameCategories) {
    if(e1.getLabel().equals(e2.getLabel())) {
      if(sameCategories) {
        return MatchStatus.MATCHED;
      } else {
        return MatchStatus.MISMATCHED;
      }
    }
    return null;
  }
}
