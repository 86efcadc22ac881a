package unnamed;

import java.util.List;

/**
 * A table cell or label with a count, a name, child values and an enabled flag.
 */
public interface RecordSource {
    int getCount();

    String getName();

    List getChildren();

    void setValue(Object value);

    boolean isEnabled();

    void setEnabled(boolean enabled);
}
