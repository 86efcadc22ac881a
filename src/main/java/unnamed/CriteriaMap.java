/*
 * Holds parsed field values keyed by DataLabel and merges them into a CreditAccount. put stores
 * one Cell per label, and findByType looks up a cell by the label's getCount code. apply checks
 * for a code-17 cell against the account's due date, or else a code-16 cell against its last
 * update. An account date later than the stored one discards every entry; otherwise all entries
 * are written through TransactionParser.parseEntry. When neither cell is present, applyFiltered
 * writes only the fields the account lacks.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CriteriaMap
{
    /**
     * HashMap: putting an equal label again replaces the earlier cell, and iteration order is
     * unspecified.
     */
    private Map entries = new HashMap();

    public boolean hasEntries()
    {
        return !this.entries.isEmpty();
    }

    public void put( DataLabel label, Cell cell )
    {
        this.entries.put( label, cell );
    }

    /**
     * A linear scan over the keys that returns the first label with a matching code in HashMap
     * order, or null when none matches.
     */
    public Cell findByType( int type )
    {
        Iterator i = this.entries.keySet().iterator();
        Cell result = null;

        while ( i.hasNext() )
        {
            DataLabel label = (DataLabel) i.next();

            if ( label.getCount() == type )
            {
                result = (Cell) this.entries.get( label );
                break;
            }
        }

        return result;
    }

    public void apply( CreditAccount information )
    {
        // Once a code-17 cell exists the code-16 check below is never reached. Example: a stored
        // value earlier than the account's due date gives compareTo > 0 and the entries are
        // cleared; an equal or later stored value applies every entry.
        Cell data = findByType( 17 );
        Comparable date = information.getDueDate();

        if ( data != null )
        {
            /*
             * If the account's own date is newer than the stored one,
             * the stored entries are dropped; otherwise all are applied.
             */

            if ( date != null && date.compareTo( data.getValue() ) > 0 )
            {
                // Clearing means a later apply call has nothing to write until new entries are
                // put.
                this.entries.clear();
                return;
            }

            // Also reached when the account has no date, because a null date never counts as
            // newer.
            applyAll( information );
            return;
        }

        // The same test with the code-16 cell and the account's last-update date, used only when
        // no code-17 cell exists.
        data = findByType( 16 );
        date = information.getLastUpdate();

        if ( data != null )
        {
            if ( date != null && date.compareTo( data.getValue() ) > 0 )
            {
                this.entries.clear();
                return;
            }

            applyAll( information );
            return;
        }

        /*
         * If there is no date data, then only apply the items that
         * are missing from the account information.
         */

        applyFiltered( information );
    }

    /**
     * Writes every non-null cell regardless of what the account already holds; null cells can
     * exist because put accepts null.
     */
    private void applyAll( CreditAccount information )
    {
        Iterator i = this.entries.entrySet().iterator();

        while ( i.hasNext() )
        {
            Map.Entry mapEntry = (Map.Entry) i.next();
            Cell data = (Cell) mapEntry.getValue();

            if ( data == null )
            {
                continue;
            }

            TransactionParser.parseEntry
                ( information,(DataLabel) mapEntry.getKey(), data );
        }
    }

    private void applyFiltered( CreditAccount information )
    {
        Iterator i = this.entries.entrySet().iterator();

        while ( i.hasNext() )
        {
            Map.Entry mapEntry = (Map.Entry) i.next();
            Cell data = (Cell) mapEntry.getValue();

            if ( data == null )
            {
                continue;
            }

            boolean apply = true;
            DataLabel label = (DataLabel) mapEntry.getKey();

            // Each listed code is applied only when its matching getter returns null; codes 1, 2
            // and 6 all test the description, and a code not listed is always applied.
            switch ( label.getCount() )
            {
            case 0:
                apply = ( information.getBalance2() == null );
                break;

            case 1:
                apply = ( information.getDescription() == null );
                break;

            case 2:
                apply = ( information.getDescription() == null );
                break;

            case 6:
                apply = ( information.getDescription() == null );
                break;

            case 12:
                apply = ( information.getAvailableCredit() == null );
                break;

            case 13:
                apply = ( information.getBalance() == null );
                break;

            case 14:
                apply = ( information.getLastPayment() == null );
                break;

            case 15:
                apply = ( information.getStatementBalance() == null );
                break;

            case 19:
                apply = ( information.getMinimumPayment() == null );
                break;

            case 21:
                apply = ( information.getPaymentDate() == null );
                break;

            default:
                break;
            }

            if ( apply )
            {
                TransactionParser.parseEntry( information, label, data );
            }
        }
    }

    public void clear()
    {
        this.entries.clear();
    }

    /**
     * One "label: value" line per entry in map order; String.valueOf prints a null cell as "null".
     */
    public String toString()
    {
        StringBuffer buffer = new StringBuffer();
        Iterator i = this.entries.entrySet().iterator();

        while ( i.hasNext() )
        {
            Map.Entry mapEntry = (Map.Entry) i.next();

            buffer.append( mapEntry.getKey().toString() ).append( ": " );
            buffer.append( String.valueOf( mapEntry.getValue() ) ).append( '\n' );
        }

        return buffer.toString();
    }
}
