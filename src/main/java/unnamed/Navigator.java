/*
 * An EditableEntry that holds a root, a settable current Entity2 and a peekable next entity.
 */
package unnamed;

public interface Navigator extends EditableEntry {

    public abstract MatchStatus getRoot();

    public abstract Entity2 getCurrent();

    public abstract void setCurrent(Entity2 entity2);

    public abstract Entity2 peekNext();
}
