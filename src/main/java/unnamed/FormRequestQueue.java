package unnamed;

import java.util.List;

import org.w3c.dom.html.HTMLFormElement;

/**
 * A queue of AccountEntry items with one current entry. Forms can be added beside requests, and
 * reset clears the queue state.
 */
public interface FormRequestQueue extends TransactionSource2
{
	public boolean addRequest(CriteriaMap params);
	public boolean addItems(AccountEntry[] items);
	public boolean addRequests(Entity2[] requests, int flags);
	public boolean addList(List requests);

	public AccountEntry[] getItems();
	public AccountEntry getCurrent();
	public void setCurrent(AccountEntry pr);

	public AccountEntry[] getPending();

	public void flush();
	public void addForms(HTMLFormElement[] forms);

	public void reset();
}
