package unnamed;

/**
 * A loan account: a ledger account with its last and minimum payment and their dates.
 */
public class DefaultItem extends AbstractEntry2 {
    public DefaultItem(int id, String name, String description, Money2 balance, boolean active, ItemFilter source,
            DateRange dates) {
        super(id, name, description, balance, active, source, dates);
    }
}
