/*
 * Converts a transaction to and from a small XML text with one element per field (type, status,
 * id, description, memo, category, two dates, amount) inside a transaction element, reading each
 * field with XmlUtil.extractBetween. The type is stored as its position in
 * TransactionType3.ALL_TYPES, and the category is read either in the BudgetCategoryXml form or
 * from an older plain category tag.
 */
package unnamed;

public class TransactionXml
{
    /**
     * OPEN_TAGS and CLOSE_TAGS are parallel: index 0 id, 1 description, 2 memo, 3 legacy category.
     */
    private static final String[] OPEN_TAGS = 
    { "<id>", "<description>", "<memo>", "<category>" };
    
    private static final String[] CLOSE_TAGS = 
    { "</id>", "</description>", "</memo>", "</category>" };
   
    /**
     * Converts a transaction XML string to a financial transaction object.
     */
    public static Entity2 parseTransaction(StringBuffer transactionXml)
    {
        String transactionText = 
            XmlUtil.extractBetween("<transaction>", "</transaction>", transactionXml);
        // Input without a transaction element yields null.
        if (transactionText == null)
        {
            return null;
        }
        // Later lookups search only the text inside the transaction element.
        transactionXml = new StringBuffer(transactionText);
        
        // Convert the type
        MiscellaneousCategory transaction = null;

        // Type and status must be present integers; Integer.parseInt throws NumberFormatException
        // on a missing or non-numeric value, and it propagates. The type is a list index, so 2
        // selects the third entry of ALL_TYPES.
        int type = 
            Integer.parseInt(XmlUtil.extractBetween("<type>", "</type>", transactionXml));
        TransactionType3 transType = 
            (TransactionType3)TransactionType3.ALL_TYPES.get(type);
        int status =
            Integer.parseInt(XmlUtil.extractBetween("<status>", "</status>", transactionXml));

        // Extract the basic text fields
        String id = XmlUtil.extractBetween(OPEN_TAGS[0], CLOSE_TAGS[0], transactionXml);
        // formatTransaction writes a null id as the text "null", since StringBuffer.append prints
        // null that way, so that text is mapped back to null.
        if (id == null || id.equals("null"))
        {
            id = null;
        }
        String desc = XmlUtil.extractBetween(OPEN_TAGS[1], CLOSE_TAGS[1], transactionXml);
        String memo = 
            XmlUtil.extractBetween(OPEN_TAGS[2], CLOSE_TAGS[2], transactionXml);

        // Get the category - will be old format or XML
        BudgetCategory category = BudgetCategoryXml.parseBudgetCategory(transactionXml);
        if (category == null)
        {
            String old = XmlUtil.extractBetween(OPEN_TAGS[3], CLOSE_TAGS[3], transactionXml);
            // Legacy category text is resolved with a default kind: a positive transaction type
            // defaults to EXPENSE, any other to INCOME.
            TransactionType2 defaultType = (transType.isPositive()) ? TransactionType2.EXPENSE : TransactionType2.INCOME;
            category = TransactionType.of(old, defaultType);
        }

        // Get the dates
        String text = XmlUtil.extractBetween("<trans_date>", "</trans_date>", transactionXml);
        Bounds transDate = DateXmlCodec.parseDate(text);
        text = XmlUtil.extractBetween("<post_date>", "</post_date>", transactionXml);
        Bounds postDate = DateXmlCodec.parseDate(text);
        
        // Get the amount
        String amount = XmlUtil.extractBetween("<amount>", "</amount>", transactionXml);
        Money2 money = MoneyParser.parse(amount);
        
        transaction = new MiscellaneousCategory(
                transType, status, id, desc, memo, category, transDate, postDate, money);

        return transaction;
    }
    
    /**
     * Converts a transaction to an XML equivalent.
     */
    public static StringBuffer formatTransaction(Entity2 transaction)
    {
        StringBuffer xml = new StringBuffer("<transaction>");
        xml.append('\n');
        
        // Do the easy fields
        xml.append("<type>");
        // Writes the type's position in ALL_TYPES, which parseTransaction reads back as a list
        // index.
        xml.append(TransactionType3.ALL_TYPES.indexOf(transaction.getFolder()));
        xml.append("</type>");
        xml.append('\n');
        
        xml.append("<status>");
        xml.append(transaction.getFlags());
        xml.append("</status>");
        xml.append('\n');
        
        xml.append("<id>");
        xml.append(transaction.getId());
        xml.append("</id>");
        xml.append('\n');

        xml.append("<description>");
        xml.append(transaction.getDescription());
        xml.append("</description>");
        xml.append('\n');
        
        xml.append("<memo>");
        xml.append(transaction.getCode());
        xml.append("</memo>");
        xml.append('\n');
        
        // Store the category
        xml.append(BudgetCategoryXml.formatBudgetCategory((BudgetCategory)transaction.getSortName()));

        // Store the dates
        xml.append("<trans_date>");
        xml.append(DateXmlCodec.toXml(transaction.getTransDate()));
        xml.append("</trans_date>");
        xml.append('\n');
        
        xml.append("<post_date>");
        Bounds postDate = transaction.getDataType();
        // A null post date leaves the post_date element empty.
        if (postDate != null)
        {
            xml.append(DateXmlCodec.toXml(postDate));
        }
        xml.append("</post_date>");
        xml.append('\n');

        // Store the amount
        xml.append("<amount>");
        xml.append(transaction.getAmount());
        xml.append("</amount>");
        xml.append('\n');
        
        xml.append("</transaction>");

        return xml;
    }
}
