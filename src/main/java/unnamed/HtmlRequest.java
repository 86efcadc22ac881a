package unnamed;

import com.jalvito.dom.util.NodeUtils;

import java.net.MalformedURLException;
import java.net.URL;

import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;

/**
 * A PageResource built from an HTML document, carrying a method, a query, a
 * target and form elements. The query starts out as the document's base
 * resolved against an empty string.
 */
public class HtmlRequest extends PageResource {
	public static final HtmlRequest[] EMPTY = new HtmlRequest[0];

	public static final HTMLElement[] EMPTY_ELEMENTS = new HTMLElement[0];

	public HTMLDocument document;

	public String method;

	public String query;

	public String target;

	public HTMLElement[] elements;

	public HtmlRequest(URL url, HTMLDocument document) {
		// Defaults to GET and target _self. If the base cannot be resolved, the query stays null.
		super(url, null);
		this.method = "GET";
		this.target = "_self";
		this.document = document;
		if (document != null) {
			try {
				this.setBaseUrl(UrlUtil.resolveAgainstBase(document, ""));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		this.elements = EMPTY_ELEMENTS;
	}

	public void setElements(HTMLElement[] elements) {
		this.elements = elements;
	}

	public HTMLElement[] getElements() {
		return this.elements;
	}

	public void setMethod(String method) {
		// Uppercased, so "post" also sets the form-encoded MIME type. Other methods leave the MIME
		// type unchanged; a null method throws.
		this.method = method.toUpperCase();
		if (this.method.equals("POST")) {
			this.mimeType = "application/x-www-form-urlencoded";
		}
	}

	public String getMethod() {
		return this.method;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	public String getQuery() {
		return this.query;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTarget() {
		return this.target;
	}

	public HTMLDocument getDocument() {
		return this.document;
	}

	/**
	 * Elements are left out of the hash. Requests that differ only in elements share a hash and
	 * are told apart by equals.
	 */
	public int hashCode() {
		int prime = 1000003;
		int result = super.hashCode();
		if (this.method != null) {
			result = prime * result + this.method.hashCode();
		}
		if (this.query != null) {
			result = prime * result + this.query.hashCode();
		}
		return result;
	}

	public boolean equals(Object object) {
		if (this == object) {
			return true;
		}
		if (!super.equals(object)) {
			return false;
		}
		// The cast relies on super.equals having returned true.
		HtmlRequest other = (HtmlRequest) object;
		if (this.method == null) {
			if (other.method != null) {
				return false;
			}
		} else if (!this.method.equals(other.method)) {
			return false;
		}
		if (this.query == null) {
			if (other.query != null) {
				return false;
			}
		} else if (!this.query.equals(other.query)) {
			return false;
		}
		if (this.elements == null) {
			if (other.elements != null) {
				return false;
			}
		} else if (!HtmlRequest.elementsEqual(this, other)) {
			return false;
		}
		return true;
	}

	/**
	 * Compares elements position by position, so the same elements in a different order are not
	 * equal.
	 */
	public static boolean elementsEqual(HtmlRequest form1, HtmlRequest form2) {
		HTMLElement[] elts1 = form1.getElements();
		HTMLElement[] elts2 = form2.getElements();
		if (elts1.length != elts2.length) {
			return false;
		}
		int n = elts1.length;
		for (int i = 0; i < n; ++i) {
			if (NodeUtils.elementsEqual(elts1[i], elts2[i])) continue;
			return false;
		}
		return true;
	}
}
