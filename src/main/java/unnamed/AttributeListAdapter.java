package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.AttributeList;

/**
 * The attributes of one HTML tag as a SAX1 attribute list; nameless slots are left out.
 */
public class AttributeListAdapter implements AttributeList {
    private final List attributes = new ArrayList();

    public AttributeListAdapter(HtmlAttribute[] attributes) {
        for (int i = 0; i < attributes.length; i++) {
            if (attributes[i] != null) {
                this.attributes.add(attributes[i]);
            }
        }
    }

    public int getLength() {
        return attributes.size();
    }

    public String getName(int i) {
        return ((HtmlAttribute) attributes.get(i)).getName();
    }

    public String getType(int i) {
        return "CDATA";
    }

    public String getValue(int i) {
        return ((HtmlAttribute) attributes.get(i)).getValue();
    }

    public String getType(String name) {
        return "CDATA";
    }

    public String getValue(String name) {
        for (int i = 0; i < attributes.size(); i++) {
            if (getName(i).equalsIgnoreCase(name)) {
                return getValue(i);
            }
        }
        return null;
    }
}
