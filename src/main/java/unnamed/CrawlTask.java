package unnamed;

/**
 * Base ItemNode holding a parent, the children choice, a value and an
 * expanded flag.
 */
public abstract class CrawlTask implements ItemNode {
	public Bounds source;

	public Object data;

	public Choice handler;

	public boolean done;

	public CrawlTask(Bounds parent, Choice children, Object value) {
		this.source = parent;
		this.handler = children;
		this.data = value;
		this.done = false;
	}

	public Bounds getParent() {
		return this.source;
	}

	public Object getValue() {
		return this.data;
	}

	public Choice getChildren() {
		return this.handler;
	}

	public boolean isExpanded() {
		return this.done;
	}

	public void setExpanded(boolean expanded) {
		this.done = expanded;
	}
}
