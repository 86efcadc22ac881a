/*
 * Wraps a Location2 as a grid entry whose display text is built from its segment's name and code.
 * The text is rebuilt whenever the model is replaced, and ordering and equality compare it
 * ignoring case.
 */
package unnamed;

public class LabeledEntry extends AbstractCellGrid implements ModelHolder {
  public Location2 entry;
  public String label2;

  /**
   * Sets loaded, so getModel never calls the empty load; entry must be set before buildLabel runs.
   */
  public LabeledEntry(ItemType reference, Location2 entry, Bounds root, boolean expanded, CellGrid grid) {
    super.reference = reference;
    this.entry = entry;
    this.root = root;
    this.expanded = expanded;
    buildLabel();
    super.grid = grid;
    loaded = true;
  }

  public void load() {
  }

  public void buildLabel() {
    Entity2 segment = entry.getSegment();
    String fullName = segment.getDisplayName();
    String code = segment.getCode();
    StringBuffer b = new StringBuffer();
    // A segment whose folder is not positive gets a "(+) " prefix; with name "Rent" and code "R1"
    // the label is "(+) Rent  (R1)".
    if(!entry.getSegment().getFolder().isPositive()) {
      b.append("(+) ");
    }
    b.append(fullName);
    // A null or empty code adds nothing.
    if(code != null && !code.equals("")) {
      b.append("  (").append(code).append(")");
    }
    label2 = b.toString();  
  }

  public Location2 getModel() {
    if(!loaded) {
      load();
    }
    return entry;
  }

  public void setModel(Location2 modelEntry) {
    this.entry = modelEntry;
    buildLabel();
  }

  public String getLabel() {
    return label2;
  }

  public String toString() {
    return label2;
  }

  /**
   * Throws ClassCastException for any other type.
   */
  public int compareTo(Object o) {
    LabeledEntry e = (LabeledEntry)o;
    return (label2).compareToIgnoreCase(e.label2);
  }

  public boolean equals(Object o) {
    // Equal only to LabeledEntry objects whose label matches ignoring case.
    if (!(o instanceof LabeledEntry) || compareTo(o) != 0) {
      return false;
    } else {
      return true;
    }
  }
}
