package unnamed;

import com.jalvito.dom.util.HTMLFormUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;

/**
 * Helper class used to submit forms.
 * 
 */
public class FormSubmitter implements RequestQueue
{
	private HTMLFormElement primaryForm;
	private HTMLFormElement secondaryForm;
	private List pendingForms;
	private boolean submitting;
	private ListFilter confirmer;
	private Map formValues;
	private boolean formsPrepared;

	private FormSubmissionTracker cache;
	private PageTracker context;
	private ResultListener pageView;

	/**
	 * Constructs a new form submitter.
	 * 
	 * @param formValues map of form element ids to values
	 * @param confirmer An alert gateway used to warn user before submitting form
	 *        with ambiguous data.
	 */
	public FormSubmitter(Map formValues, ListFilter confirmer,
		ResultListener pageView, FormSubmissionTracker cache, PageTracker context)
	{
		this.pageView = pageView;
		this.cache = cache;
		this.context = context;
		this.pendingForms = new LinkedList();
		this.submitting = false;
		this.confirmer = confirmer;
		this.formValues = formValues;
		this.formsPrepared = false;
	}

	/**
	 * The last form without USER_CHANGE_LINKS becomes primary. setSubmitting(false) runs for every
	 * element, so any non-empty array clears formsPrepared. An empty array changes nothing.
	 */
	public void addForms(HTMLFormElement[] forms)
	{
		for (int i = 0, maxi = forms.length; i < maxi; i++)
		{
			if (!HTMLFormUtils.formContains(forms[i], BankingKeywords.USER_CHANGE_LINKS))
				this.primaryForm = forms[i];

			setSubmitting(false);
		}
	}

	public void setSecondaryForm(HTMLFormElement[] forms)
	{
		if (forms.length > 0)
			this.secondaryForm = forms[0];
	}

	/**
	 * The given forms go ahead of those already queued, in their own order.
	 */
	public void prependPending(List forms)
	{
		this.pendingForms.addAll(0, forms);
	}

	public void appendPending(List forms)
	{
		pendingForms.addAll(forms);
	}

	/**
	 * Starting a submission drops both current forms and resets the page view. Either way,
	 * formsPrepared is cleared.
	 */
	public void setSubmitting(boolean submitting)
	{
		this.submitting = submitting;
		this.formsPrepared = false;

		if (submitting)
		{
			primaryForm = null;
			secondaryForm = null;
			pageView.onStart();
		}
	}

	public boolean isSubmitting()
	{
		return this.submitting;
	}

	public boolean isFormsPrepared()
	{
		return this.formsPrepared;
	}

	/**
	 * Only while not submitting: true if a primary form is set or forms are pending.
	 */
	public boolean hasPendingForms()
	{
		if (this.submitting == false && primaryForm != null ||
			(this.submitting == false && !pendingForms.isEmpty()))
			return true;

		return false;
	}

	/**
	 * Builds the requests for the primary form if it could be prepared,
	 * otherwise for the next pending form that yields any requests.
	 */
	public HtmlRequest[] buildRequests()
	{
		HtmlRequest[] urls = HtmlRequest.EMPTY;

		// prepareForms may ask the user. If the user refuses, the primary form stays set and the
		// pending queue is served instead.
		if (primaryForm != null && prepareForms())
		{
			formsPrepared = true;

			String[] linkHints = collectLinkHints();

			urls = DefaultUrls.requestsFor(primaryForm, null, context, linkHints);
			// Every request gets the secondary form first in its elements, e.g. [a, b] becomes
			// [secondary, a, b].
			if (secondaryForm != null && secondaryForm != primaryForm)
			{
				for (int i = 0, maxi = urls.length; i < maxi; i++)
				{
					HtmlRequest rq = urls[i];
					HTMLElement[] elements = rq.getElements();

					HTMLElement[] newElements = new HTMLElement[elements.length + 1];
					newElements[0] = secondaryForm;
					if (newElements.length > 1)
						System.arraycopy(elements, 0, newElements, 1, elements.length);

					rq.setElements(newElements);
				}
			}

			// Each form is used once, so later calls go to the pending queue.
			secondaryForm = null;
			primaryForm = null;
		}
		else
		{
			// Pending forms that yield no requests are discarded. This continues until one yields
			// some or the queue is empty.
			while (!pendingForms.isEmpty() && urls.length == 0)
			{
				Object pendingForm = pendingForms.remove(0);
				urls = DefaultUrls.requestsFor(pendingForm, cache, context);
			}
		}

		return urls;
	}

	/**
	 * Returns the values of every formValues key that starts with submit_link_hint, in key set
	 * order.
	 */
	private String[] collectLinkHints()
	{
		List linkHints = new LinkedList();

		Set keyset = formValues.keySet();
		for (Iterator keyIter = keyset.iterator(); keyIter.hasNext();)
		{
			String key = (String)keyIter.next();
			if (key.startsWith("submit_link_hint"))
				linkHints.add(formValues.get(key));
		}

		String[] arr = new String[linkHints.size()];
		return (String[]) linkHints.toArray(arr);
	}

	/**
	 * Secondary fields are collected before primary ones. Returns false only when the user rejects
	 * the values. Accepted values are written back into formValues.
	 */
	private boolean prepareForms()
	{
		// collect all the name-value pairs of the forms into the list
		LinkedList nameValues = new LinkedList();

		if (secondaryForm != null && secondaryForm != primaryForm)
			HTMLFormUtils.fillForm(secondaryForm, nameValues, formValues);

		HTMLFormUtils.fillForm(primaryForm, nameValues, formValues);

		if (!nameValues.isEmpty())
		{
			// make sure this is what they want
			// if user cancels/aborts, stop now
			if (!confirmer.accept(nameValues))
				return false;

			// if not aborted, we are better to add it to known data
			HTMLFormUtils.putInCache(nameValues, formValues);
		}

		return true;
	}

	public void clearPending()
	{
		this.pendingForms.clear();
	}

	public void clearForms()
	{
		primaryForm = null;
		secondaryForm = null;
	}
}
