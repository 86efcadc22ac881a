package unnamed;

/**
 * This class is an implementation of ArrayFilter that accepts an object if it
 * is an Item and its key contains the class's text attribute, ignoring case.
 */
public class TextFilter extends ArrayFilter {
	private String text;

	public TextFilter(String string) {
		// Lowercased here and in setText, so accept only lowercases the key. An empty text accepts
		// every Item.
		this.text = string.toLowerCase();
	}

	public boolean accept(Object object) {
		if (object instanceof Item) {
            String key = ((Item)object).getKey();
			return key.toLowerCase().indexOf(this.text) >= 0;
        }
		return false;
	}

	public String getText() {
		return this.text;
	}

	public void setText(String string) {
		this.text = string.toLowerCase();
	}
}
