/*
 * Holds an int array on top of the SampleTransform fields; mergeInto copies the base fields with
 * SampleTransform.copyInto, stores PageLayout.cloneArray of the source values in the target, and
 * returns the target.
 */
package unnamed;

public class IntArrayRecord extends SampleTransform
{
    public int [] values;

    public static IntArrayRecord mergeInto(IntArrayRecord fromProps, IntArrayRecord toProps)
    {
        SampleTransform.copyInto(fromProps, toProps);
        toProps.setValues(PageLayout.cloneArray(fromProps.values));
        return toProps;
    }

    public int[] getValues()
    {
        return values;
    }

    public void setValues(int[] values)
    {
        this.values = values;
    }
}
