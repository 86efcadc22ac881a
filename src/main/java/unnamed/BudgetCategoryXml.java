/*
 * Converts one budget category to and from a tagged text form. formatBudgetCategory writes the
 * name, the type as its position in TransactionType2.ALL, a frequency block, the amount rule and
 * the tracking metadata inside a budget_category element. parseBudgetCategory reads those pieces
 * back and maps the type number through the same list, so a round trip depends on ALL keeping its
 * order.
 */
package unnamed;

public class BudgetCategoryXml
{
    public static BudgetCategory parseBudgetCategory( StringBuffer buffer )
    {
        String categoryData = XmlUtil.extractBetween( "<budget_category>",
                                                      "</budget_category>",
                                                      buffer );

        // A null return means no further budget_category element, which BudgetXml uses to end its
        // read loops.
        if ( categoryData == null )
        {
            return null;
        }

        String name = XmlUtil.extractBetween( "<name>", "</name>", categoryData );
        String typeData = XmlUtil.extractBetween( "<type>", "</type>", categoryData );
        // parseInt throws NumberFormatException when the type tag is missing or not numeric.
        int index = Integer.parseInt( typeData );

        TransactionType2 type = (TransactionType2) TransactionType2.ALL.get( index );
        // The frequency and metadata readers take a StringBuffer, so the element body is wrapped
        // once and both of them read that one buffer.
        StringBuffer data = new StringBuffer( categoryData );

        ItemType repeat = FrequencyXml.readFrequency( data );

        String rule = XmlUtil.extractBetween
            ( "<amount>", "</amount>", categoryData );

        Money2 value = MoneyParser.parse( rule );

        CellGrid metadata = TrackingMetadataXml.readMetadata( data );

        BudgetCategory category =
            TransactionType.create( name, type, repeat, value, metadata );

        return category;
    }

    public static StringBuffer formatBudgetCategory( BudgetCategory source )
    {
        StringBuffer home = new StringBuffer( "<budget_category>" );

        /*
         * Save the category name.
         */

        home.append( "<name>" ).append( source.getLabel() ).append( "</name>" );

        /*
         * Save the category type.
         */

        home.append( "<type>" );
        // The kind is stored by list position: a kind at index 2 writes <type>2</type>, and a kind
        // not in the list writes -1.
        home.append( TransactionType2.ALL.indexOf( source.getKind() ) );
        home.append( "</type>" );

        /*
         * Save the schedule of the category.
         */

        home.append( FrequencyXml.writeFrequency( source.getCategory() ) )
            .append( '\n' );

        /*
         * Save the amount evaluation rule.
         */

        home.append( "<amount>" ).append( source.getRule() ).append( "</amount>" );
        home.append( '\n' );

        /*
         * Save the tracking metadata.
         */

        home.append( TrackingMetadataXml.writeMetadata( (CellGrid) source ) );
        // The closing tag goes after the metadata, so the metadata lies inside the body that
        // parseBudgetCategory extracts.
        home.append( "</budget_category>" );

        return home;
    }
}
