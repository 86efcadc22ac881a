/*
 * Builds AbstractItemTree entries, either with a new session id and a source reference made from
 * it, or with a given id and source.
 */
package unnamed;

public class DefaultEntry extends AbstractItemTree{

    public DefaultEntry(String name, String description, Money2 amount, boolean isCreditToDestination, DateRange dates){
        super(SessionManager.instance().nextId(), name, description, amount, isCreditToDestination, null, dates);
        // Set after super() because the reference is built from the id just passed up.
        source = SessionManager.instance().newItemRef(id);
    }

    public DefaultEntry(int id, String name, String description, Money2 amount, boolean isCreditToDestination, ItemFilter source, DateRange dates) {
        super(id, name, description, amount, isCreditToDestination, source, dates);
    }
}
