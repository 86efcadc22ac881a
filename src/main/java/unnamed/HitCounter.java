package unnamed;

import java.util.Observable;
import java.util.Observer;

/**
 * Observes one AccountRecord. It moves lowest back to the earliest Entity2 date seen, and keeps
 * count as the highest number found in CHECK entry text.
 */
public class HitCounter implements DateRange, Observer
{
	private AccountRecord observed = null;

	private Bounds lowest;
	private Bounds highest;
	private int count;
	private int limit;

	public HitCounter(Bounds start, Bounds highest, int count, int limit)
	{
		this.lowest = start;
		this.highest = highest;
		this.count = count;
		this.limit = limit;
	}

	/**
	 * Only one record is observed at a time. The previous record is detached first so that it
	 * stops calling update.
	 */
	public void attach(AccountRecord ldc)
	{
		if (observed != null)
			observed.removeObserver(this);

		observed = ldc;
		observed.addObserver2(this);
	}

	public int getEndMonth()
	{
		return count;
	}

	public void setEndMonth(int endMonth)
	{
		this.count = endMonth;
	}

	public Bounds getStartDate()
	{
		return this.lowest;
	}

	public Bounds getEndDate()
	{
		return this.highest;
	}

	public void setStartDate(Bounds start)
	{
		this.highest = start;
	}

	public void update(Observable obs, Object o)
	{
		if (o instanceof ChangeEvent)
		{
			ChangeEvent cev = (ChangeEvent)o;
			Object obj = cev.getValue();
			if (obj instanceof Entity2)
			{
				Entity2 gd = (Entity2)obj;
				Bounds date = gd.getDate();

				// make inclusive
				if (lowest.compareTo(date) > 0)
					this.lowest = date;

				// Only CHECK entries change count. Adding a larger number raises count to it.
				// Removing the entry equal to count lowers it by one, e.g. 7 to 6, whether or not
				// 6 was added.
				if (gd.getFolder() == TransactionType3.CHECK)
				{
					try
					{
						// Text that is not an integer is only printed. lowest has already been
						// updated by then.
						int val = Integer.parseInt(gd.getText());
						int act = cev.getKind();
						if (act == ChangeEvent.REMOVED)
						{
							if (val == this.count)
								this.count--;
						}
						else if ((val > this.count && act == ChangeEvent.ADDED))
							this.count = val;
					}
					catch (NumberFormatException nfe)
					{
						nfe.printStackTrace();
					}
				}
			}
		}
	}

	public int getStartMonth()
	{
		return this.limit;
	}

	public void setStartMonth(int startMonth)
	{
		this.limit = startMonth;
	}
}
