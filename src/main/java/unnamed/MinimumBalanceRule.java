/*
 * A rule that flags an account record whose category amount is below a set minimum balance,
 * offering one ChoiceCrawlTask for it and none otherwise. Its name shows the minimum formatted by
 * XmlUtil.moneyFormat.
 */
package unnamed;

public class MinimumBalanceRule implements Choice {
    public MinimumBalanceRule(Money2 minimumBalance) {
        this.minimumBalance = minimumBalance;
    }

    public String getName() {
        StringBuffer buf = new StringBuffer("Minimum Balance: ");
        buf.append(XmlUtil.moneyFormat.format(minimumBalance.toDouble()));
        return buf.toString();
    }

    public String getDescription() {
        return "Low Balance";
    }

    public ItemNode [] createOptions(AccountRecord limit,
                                                           Bounds nested,
                                                           Bounds current) {
        // The comparison is strict: a record equal to the minimum, such as 100 against 100, yields
        // ItemNode.EMPTY. The two Bounds arguments are not used.
        if (limit.getCategory().compareTo(minimumBalance) < 0) {
            return new ItemNode [] { new ChoiceCrawlTask(this,
                                   limit, Entity2.EMPTY2) };
        }
        return ItemNode.EMPTY;
    }

    public Money2 getMinimumBalance() {
        return minimumBalance;
    }

    public void setMinimumBalance(Money2 minimumBalance) {
        this.minimumBalance = minimumBalance;
    }

    private Money2 minimumBalance;
}
