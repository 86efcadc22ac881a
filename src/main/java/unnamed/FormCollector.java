package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLSelectElement;

/**
 * Keeps forms whose date inputs fill every RecordSlots slot. reset must run before any element is
 * handled, because finder starts out null.
 */
public class FormCollector extends FormVisitorAdapter implements FormHolder
{
	private List forms;
	private RecordSlots finder;
	private Bounds origin;

	public FormCollector(Bounds start)
	{
		super();

		// With no start date, origin is three days before today. Otherwise it is three weeks
		// before start.
		if (start == null)
			origin = DateUtil.addDays(CalendarDate.TODAY, -3);
		else
		{
			origin = DateUtil.addWeeks(start, -3);
		}

		this.forms = new ArrayList();
	}

	public HTMLFormElement[] getForms()
	{
		return this.forms.size() == 0 ? EMPTY : (HTMLFormElement[])this.forms.toArray(EMPTY);
	}

	public void clear()
	{
		this.forms.clear();
	}

	public void handleInput(HTMLInputElement hie)
	{
		dispatchElement(hie);
	}

	public void handleSelect(HTMLSelectElement hse)
	{
		dispatchElement(hse);
	}

	private void dispatchElement(HTMLElement hse)
	{
		DateInputHelper dih = DateInputHelper.detect(hse);
		if (dih != null)
		{
			// Types other than 0 to 3 are ignored.
			switch (dih.getType())
			{
				case 0:
				{
					finder.addFirstA(dih);
					break;
				}
				case 1:
				{
					finder.addFirstB(dih);
					break;
				}
				case 2:
				{
					finder.addFirstC(dih);
					break;
				}
				case 3:
				{
					finder.addFirstD(dih);
					break;
				}
			}
		}
	}

	/**
	 * When all slots are filled, the current form is kept and the slots are given the range from
	 * origin to today.
	 */
	public boolean isFormValid()
	{
		if (finder.isComplete())
		{
			forms.add(super.form);
			finder.notifyAll(origin, CalendarDate.TODAY);
			return true;
		}

		return false;
	}

	public void reset()
	{
		this.finder = new RecordSlots();
	}
}
