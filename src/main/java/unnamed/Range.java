/*
 * Holds an entity with a start and an end value, read through the Location2 getters and changed
 * through setters.
 */
package unnamed;

public class Range implements Location2
{
    private Entity2 item;
    private int start;
    private int end;


    public Range(Entity2 item, int start, int end)
     {
        this.item = item;

        this.start = start;
        this.end = end;
    }
    
    public Range(Entity2 item) 
    {
        this.item = item;

        // Without explicit bounds, start and end both default to -1.
        this.start = -1;
        this.end = -1;

    }


    public Entity2 getSegment()
     {
        return item;
    }


    public int getOffset()
     {
        return start;
    }


    /**
     * Returns end as stored, not end minus start.
     */
    public int getLength()
     {
        return end;
    }

    public void setItem(Entity2 item)
     {
        this.item = item;
    }
    public void setStart(int start)
     {
        this.start = start;
    }
    public void setEnd(int end)
     {
        this.end = end;
    }
}
