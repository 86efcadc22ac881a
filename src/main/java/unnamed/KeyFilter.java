/*
 * Accepts only Item objects whose category equals the current key, which setKey can change between
 * calls; everything else is rejected.
 */
package unnamed;

public class KeyFilter extends ArrayFilter {
	private Money2 key;
	
	public KeyFilter(Money2 key) {
		this.key = key;
	}
	
	public boolean accept(Object obj) {
		if (obj instanceof Item) {
			return ((Item)obj).getCategory().equals(key);
		}
		return false;
	}
	
	public Money2 getKey() {
		return key;
	}
	
	public void setKey(Money2 key) {
		this.key = key;
	}
}
