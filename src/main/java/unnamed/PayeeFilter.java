/*
 * A filter that accepts an item node whose value is a ChoiceCrawlTask.Holder holding a transaction
 * with the payee's name (case ignored) and whose children object is a DebitLimitRule.
 */
package unnamed;

public class PayeeFilter implements Filterable {
    private String payee;

    public PayeeFilter(String payee) {
        this.payee = payee;
    }

    public String getName() {
        StringBuffer buf = new StringBuffer("Payee: ");
        buf.append(payee);
        return buf.toString();
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public boolean accepts(ItemNode node) {
        boolean ret = false;
        int j = -1;
        Object parent = node.getValue();
        if (parent instanceof ChoiceCrawlTask.Holder) {
            Entity2[] entities = ((ChoiceCrawlTask.Holder) parent).getTransactions();
            for (int i = 0, l = entities.length; i < l; i++) {
                // Stops at the first match. j stays -1 when the value is not a Holder or no name
                // matches; for example, payee "rent" matches "Rent".
                if (entities[i].getName().equalsIgnoreCase(payee)) {
                    j = i;
                    break;
                }
            }
        }

        Object item = node.getChildren();
        if ((item instanceof DebitLimitRule) && j >= 0) {
            ret = true;
        }
        return ret;
    }
}
