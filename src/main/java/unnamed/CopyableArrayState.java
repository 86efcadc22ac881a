package unnamed;

public class CopyableArrayState extends PageLayout
{
	public int[] values;

	/**
	 * Copies the base state, then sets dst's values from PageLayout.cloneArray of src.values.
	 * Returns dst.
	 */
	public static CopyableArrayState copyState(CopyableArrayState src, CopyableArrayState dst)
	{
		PageLayout.copyInto(src, dst);
		dst.setValues(PageLayout.cloneArray(src.values));
		return dst;
	}

	public int[] getValues()
	{
		return this.values;
	}

	public void setValues(int[] values)
	{
		this.values = values;
	}
}
