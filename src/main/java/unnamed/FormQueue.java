package unnamed;

import com.jalvito.dom.util.HTMLFormUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.html.HTMLFormElement;

/**
 * Queues pending requests and forms. Pending requests are served first, then
 * forms; newly added forms are served before older ones. When a form is taken
 * from the queue, its values are filled from the cache and, if accepted by the
 * filter, stored back in the cache.
 */
public class FormQueue implements FormEditor {
	/**
	 * Pending requests are always served before any form.
	 */
	private List pendingRequests;
	private List pendingForms;
	private FormSubmissionTracker itemSource;
	private PageTracker itemStore;
	private Map cache;
	private ListFilter filter;
	
	public FormQueue(Map cache, ListFilter filter, FormSubmissionTracker itemSource2, PageTracker itemStore2) {
		this.cache = cache;
		this.filter = filter;
		this.itemSource = itemSource2;
		this.itemStore = itemStore2;
		pendingRequests = new LinkedList();
		pendingForms = new LinkedList();
	}
	
	public void setOptions(List newOptions) {
		// Appended at the end, so requests are served first in, first out.
		pendingRequests.addAll(newOptions);
	}
	
	public boolean hasEntries() {
		return (!pendingRequests.isEmpty() || !pendingForms.isEmpty());
	}
	
	/**
	 * Takes one item per call and returns EMPTY when both lists are empty. Form values go to the
	 * cache only when there are pairs and the filter accepts them, but a form always yields
	 * requests.
	 */
	public HtmlRequest[] getEntries() {
		HtmlRequest[] output = HtmlRequest.EMPTY;
		if (!pendingRequests.isEmpty()) {
			Object request = pendingRequests.remove(0);
			output = DefaultUrls.createRequests(request, itemSource, itemStore);
		} else if (!pendingForms.isEmpty()) {
			HTMLFormElement form = (HTMLFormElement)pendingForms.remove(0);
			// fill in the form's values using the cache
			List pairs = new LinkedList();
			HTMLFormUtils.fillForm(form, pairs, cache);
			// run the filter
			if (!pairs.isEmpty() && filter.accept(pairs)) {
				// store the values
				HTMLFormUtils.putInCache(pairs, cache);
			}
			output = DefaultUrls.createRequests(form, itemSource, itemStore);
		}
		return output;
	}
	
	public void setForms(HTMLFormElement[] forms) {
		// The new batch goes to the front in its given order, so it is served before older forms.
		pendingForms.addAll(0, Arrays.asList(forms));
	}
	
	public void reset() {
		// Clears only the forms; validate clears only the requests.
		pendingForms.clear();
	}
	
	public void validate() {
		pendingRequests.clear();
	}
}
