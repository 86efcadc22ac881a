/*
 * Supplies two shared LabelProviders that print a Bounds as three slash-separated numbers; each is
 * created on first request and reused afterward.
 */
package unnamed;

public class DateFormats {

	private static final String SEPARATOR = "/";
	
	private static LabelProvider plainFormatter;

	private static LabelProvider paddedFormatter;
	
	
	public static LabelProvider getPlainFormatter() {
		
		if (plainFormatter == null) {
			plainFormatter = new LabelProvider() {
				
				// Prints getY()+1, getWidth() and getX() unpadded; Y=2, width=5, X=1234 gives
				// "3/5/1234".
				public String getLabel(Bounds k) {
					
					StringBuffer b = new StringBuffer(10);
					b.append(k.getY() + 1);
					b.append(SEPARATOR).append(k.getWidth());
					b.append(SEPARATOR).append(k.getX());
					
					return b.toString();
				}
			};
		}
		return plainFormatter;
	}

	
	public static LabelProvider getPaddedFormatter() {
		
		if (paddedFormatter == null) {
			paddedFormatter = new LabelProvider() {
				
				// The first two numbers get a leading zero below 10, and only characters 2 and 3
				// of getX() are kept, so the same input gives "03/05/34"; getX() must print as at
				// least four characters or charAt throws.
				public String getLabel(Bounds k) {
					
					StringBuffer b = new StringBuffer(5);
					
					int val = k.getY() + 1;
					if (val < 10) {
						b.append('0');
					}
					b.append(val).append(SEPARATOR);
					
					val = k.getWidth();
					if (val < 10) {
						b.append('0');
					}
					b.append(val);
					
					String text = String.valueOf(k.getX());
					b.append(SEPARATOR).append(text.charAt(2)).append(text.charAt(3));
					
					return b.toString();
				}
			};
		}
		return paddedFormatter;
	}

}
