package unnamed;

/** An object with a text label. */
public interface Labelled extends Notifier
{
    /** Returns a label for this item. */
    public String getLabel();
}
