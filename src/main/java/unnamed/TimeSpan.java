package unnamed;

/**
 * index and count never change. Start, end and active may be set later. Nothing here checks that
 * start comes before end.
 */
public class TimeSpan
{
	private final int index;
	private final int count;
	private long startTime;
	private long endTime;
	private boolean active;

	public TimeSpan(int index, int count, long startTime, long endTime, boolean active)
	{
		this.index = index;
		this.count = count;
		this.startTime = startTime;
		this.endTime = endTime;
		this.active = active;
	}

	public int getIndex()
	{
		return this.index;
	}

	public int getCount()
	{
		return this.count;
	}

	public long getStartTime()
	{
		return this.startTime;
	}

	public long getEndTime()
	{
		return this.endTime;
	}

	public boolean isActive()
	{
		return this.active;
	}

	public void setActive(boolean active)
	{
		this.active = active;
	}

	public void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}
}
