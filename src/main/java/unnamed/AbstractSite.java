/*
 * Holds a site record's sequence, name, address, kind and source, exposes them through the Item
 * getters, and defines equality and hashing over name, address, kind and source only, so sequence
 * never affects either. Equality is checked against any Item through its getters, so an instance
 * can equal another Item implementation that reports the same four values.
 */
package unnamed;

import java.util.Objects;

public abstract class AbstractSite implements Item {

    public int sequence;

    public String name;

    public String address;

    public Bounds kind;

    public Money2 source;

    public int getFlags() {
        return this.sequence;
    }

    public String getLabel() {
        return this.name;
    }

    public String getKey() {
        return this.address;
    }

    public Bounds getValueType() {
        return this.kind;
    }

    public Money2 getCategory() {
        return this.source;
    }

    /**
     * Null fields are skipped rather than hashed as zero, and because the running value starts at
     * 0 the first non-null field adds its hash unmultiplied; for example, with only address set
     * the result is exactly address.hashCode().
     */
    public int hashCode() {
        int lastHash = 0, currentHash = 1000003;

        if (this.name != null)
            lastHash = currentHash * lastHash + this.name.hashCode();

        if (this.address != null)
            lastHash = currentHash * lastHash + this.address.hashCode();

        if (this.kind != null)
            lastHash = currentHash * lastHash + this.kind.hashCode();

        if (this.source != null)
            lastHash = currentHash * lastHash + this.source.hashCode();

        return lastHash;
    }

    /**
     * name, address, kind and source are all compared null-safely.
     */
    public boolean equals(Object object) {
        if (this == object)
            return true;

        if (!(object instanceof Item))
            return false;

        Item entry = (Item) object;

        if (this.name == null) {
            if (entry.getLabel() != null)
                return false;
        } else if (!this.name.equals(entry.getLabel()))
            return false;

        if (!Objects.equals(this.address, entry.getKey()))
            return false;

        if (this.kind == null) {
            if (entry.getValueType() != null)
                return false;
        } else if (!this.kind.equals(entry.getValueType()))
            return false;

        if (!Objects.equals(this.source, entry.getCategory()))
            return false;

        return true;
    }
}
