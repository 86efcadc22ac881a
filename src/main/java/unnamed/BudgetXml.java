/*
 * Reads and writes a whole budget as a budget element. formatBudget writes each category from
 * getEntries, then a masked element holding the categories from getChildren. parseBudget takes the
 * masked element out first and builds a TransactionModel from its categories. It then adds every
 * remaining category with addEntry. Both read loops end when BudgetCategoryXml.parseBudgetCategory
 * returns null.
 */
package unnamed;

import java.util.List;

public class BudgetXml
{
    public static EntrySource parseBudget( StringBuffer data )
    {
        String budgetData = XmlUtil.extractBetween( "<budget>", "</budget>", data );

        if ( budgetData == null )
        {
            return null;
        }

        StringBuffer buffer = new StringBuffer( budgetData );
        // The read loops end only if each extraction from a StringBuffer removes what it matched,
        // so pulling out the masked element first keeps its categories out of the regular pass
        // below.
        String maskedData = XmlUtil.extractBetween( "<masked>", "</masked>", buffer );
        // Stays empty when there is no masked element, so the model is then built with no masked
        // categories.
        List maskedList = new SortedArrayList();

        if ( maskedData != null )
        {
            /*
             * If we found any masked data, then convert it into a list
             * of masked categories.
             */

            StringBuffer text = new StringBuffer( maskedData );

            // Reads masked categories one at a time from their own buffer until no budget_category
            // element is left.
            while ( true )
            {
                BudgetCategory category =
                    BudgetCategoryXml.parseBudgetCategory( text );

                if ( category != null )
                {
                    maskedList.add( category );
                } else
                {
                    break;
                }
            }
        }

        /*
         * Build a budget from the masked categories, then add the
         * regular ones.
         */

        EntrySource budget = new TransactionModel( maskedList );

        // Regular categories go in through addEntry only after the model exists, because the
        // masked list is passed to the constructor.
        while ( true )
        {
            BudgetCategory category =
                BudgetCategoryXml.parseBudgetCategory( buffer );

            if ( category != null )
            {
                budget.addEntry( category );
            }else
            {
                break;
            }
        }

        return budget;
    }

    public static StringBuffer formatBudget( EntrySource budget )
    {
        StringBuffer home = new StringBuffer( "<budget>" );
        home.append( '\n' );

        // Regular categories are written first, ahead of the masked element.
        BudgetCategory[] budgets = budget.getEntries();

        /*
         * Write out all of the regular categories.
         */

        for ( BudgetCategory budget_ : budgets )
        {
            home.append( BudgetCategoryXml.formatBudgetCategory( budget_ ) )
                .append( '\n' );
        }

        // The masked element is written even when there are no children, so a parse of this output
        // always finds it.
        home.append( "<masked>" ).append( '\n' );
        budgets = budget.getChildren();

        /*
         * Write out all of the masked categories.
         */

        for ( BudgetCategory budget_ : budgets )
        {
            home.append( BudgetCategoryXml.formatBudgetCategory( budget_ ) )
                .append( '\n' );
        }

        home.append( "</masked>" );
        home.append( "</budget>" );

        return home;
    }
}
