/*
 * Keeps a tree node's expanded flag and a lazily loaded root Bounds value. getRoot calls the
 * subclass's load first whenever loaded is still false, and this class never sets loaded itself,
 * so load must set it for loading to happen only once. The selected accessors forward to the
 * expanded flag, and the value accessors forward to the root accessors.
 */
package unnamed;

public abstract class AbstractTreeNode implements Account2 {
  public Bounds root;

  public boolean expanded;

  public boolean loaded;

  public abstract void load();

  public void setExpanded(final boolean expanded) {
    this.expanded = expanded;
  }

  public boolean isExpanded() {
    return expanded;
  }

  public Bounds getRoot() {
    if (!loaded) load();
    return root;
  }

  public void setRoot(final Bounds root) {
    this.root = root;
  }

  public boolean isSelected() {
    return isExpanded();
  }

  public void setSelected(final boolean selected) {
    setExpanded(selected);
  }

  public Bounds getValue() {
    return getRoot();
  }

  public void setValue(final Bounds value) {
    setRoot(value);
  }

  public abstract int compareTo(Object o);

  public abstract String getLabel();
}
