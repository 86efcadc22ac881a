package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * An attribute name value-pair.
 */
public class HtmlAttribute {
    public static final HtmlAttribute[] EMPTY = new HtmlAttribute[0];
    private String name, value;
    
    public HtmlAttribute(String name, String value) {
    	// Names are lower-cased and interned, so equal names are the same instance. setName stores
    	// a name without this step.
    	this.name = name.toLowerCase().intern();
    	int length = value.length();
    	// One pair of matching outer quotes is stripped: 'a b' becomes a b, while "x' and a lone
    	// quote are kept as is.
    	if (length > 1) {
    		char firstLetter = value.charAt(0);
    		if ((firstLetter == '"') || (firstLetter == '\'')) {
    			if (firstLetter == value.charAt(length - 1)) {
    				value = value.substring(1, length - 1);
    			}
    		}
    	}

    	this.value = value;
    }

    public String getName() {
    	return name;
    }

    public String getValue() {
    	return value;
    }

    public void setName(String name) {
    	this.name = name;
    }

    public void setValue(String value) {
    	this.value = value;
    }
    
    /**
     * Parses the attributes of a tag body; the first token
     * (the tag name) is skipped.
     */
    public static HtmlAttribute[] parseAttributes(String body) {
    	String input = body.trim();
    	// Delimiters come back as tokens, so whitespace and '=' can each be handled on their own.
    	StringTokenizer tokenizer = new StringTokenizer(input, " \t\n\r\f=", true);
    	// The first token is the tag name. An empty or blank body throws NoSuchElementException
    	// here.
    	tokenizer.nextToken();
    	if (!tokenizer.hasMoreTokens()) {
    		return EMPTY;
    	}
        
    	ArrayList list = new ArrayList();
    	String name = null, token;
    	
    	StringBuffer partial = new StringBuffer();
    	boolean assigned = false;
    	char quote = 0;
    	boolean javascript = false;
    	int parenthesisDepth = 0;    
    	boolean end = false;
        
    	while ((tokenizer.hasMoreTokens())) {
    		token = tokenizer.nextToken();
    		int length = token.length();
    		if (1 == length) {
    			char firstChar = token.charAt(0);
    			if (Character.isWhitespace(firstChar)) { // pure whitespace
    				// end marks a finished unquoted value, and the whitespace that follows it
    				// closes the attribute.
    				if (end) {
    					list.add(new HtmlAttribute(name, partial.toString()));
    					partial = new StringBuffer();
    					name = null;
    					end = false;
    					assigned = false;
    				} else if (partial.length() > 0) { 
    					// carry over whitespace to the next token
    					partial.append(firstChar); 
    				}
    				continue;
    			} else if (firstChar == '=') {
    				// An '=' inside a value being collected is kept; otherwise it marks the
    				// pending name as assigned.
    				if (partial.length() > 0) {
    					partial.append(firstChar);
    				} else {
    					assigned = true;
    				}
    				continue;
    			}
    		}
        
    		if (name == null) {
    			name = token;
    		} else if (!assigned) {
    			// No '=' followed the previous name, so it is an attribute
    			// without a value and the value 'true' is assumed.
    			list.add(new HtmlAttribute (name, "true")); 
    			name = token;
    		} else if (partial.length() == 0) {
    			char tokenFirstChar = token.charAt(0);
    			if ((tokenFirstChar == '"') || (tokenFirstChar == '\'')) {
    				quote = tokenFirstChar; // open up the quote
    				javascript = false;
    				// A quoted value without its closing quote in this token keeps collecting the
    				// following tokens, whitespace included.
    				if ((length == 1) || (token.charAt(length - 1) != tokenFirstChar)) { 
    					partial.append(token); // defer to the next token
    					continue;
    				}
    			} else {
    				javascript = false;
    				parenthesisDepth = 0;
    				// Example: "javascript:f(a, b)" splits at the space; "javascript:f(a," has
    				// depth 1, so collecting continues until "b)" brings it to 0.
    				if (token.startsWith("javascript:")) {
    					// A javascript URL may contain delimiters, so it is
    					// collected until its parenthesis are balanced.
    					javascript = true;
    					parenthesisDepth += parenthesisDepth(token);
    					if (parenthesisDepth > 0) {
    						quote = tokenFirstChar;
    						partial.append(token); 
    						continue;
    					}
    				}
    			}
    			end = true;
    			partial.append(token);
    		} else {
    			partial.append(token);
    			if (javascript) { // javascript url
    				parenthesisDepth += parenthesisDepth(token);
    			}

    			/*
    			 * The value ends at the closing quote or, in the case of
    			 * Javascript, when the parenthesis are balanced.
    			 */
    			char lastChar = token.charAt(length - 1);
    			if ((lastChar == quote) || (javascript && (parenthesisDepth == 0))) {
    				list.add(new HtmlAttribute(name, partial.toString()));
    				name = null;
    				partial = new StringBuffer();
    				assigned = false;
    			}
    		}
    	}
        
    	// At the end of the input, an unfinished value is kept as collected, including its opening
    	// quote, and a bare name gets "true".
    	if (name != null) {
    		/*
    		 * end of the tokenizer... end the attribute
    		 * if possible
    		 */
    		if (partial.length() > 0) {
    			list.add(new HtmlAttribute(name, partial.toString()));
    		} else {
    			list.add(new HtmlAttribute(name, "true"));
    		}
    	}
        
    	return (HtmlAttribute[]) list.toArray(EMPTY);
    }
    
    /**
     * Returns the net count of '(' minus ')', which is negative when closers outnumber openers.
     */
    private static int parenthesisDepth(String body) {
    	int depth = 0;
    	int length = body.length();
    	for (int i = 0; i < length; i++) {
    		char c = body.charAt(i);
    		if (c == '(') {
    			depth++;
    		} 
    		if (c == ')') {
    			depth--;
    		}
    	}
    	return depth;
    }

}
