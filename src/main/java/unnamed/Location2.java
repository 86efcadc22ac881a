package unnamed;

public interface Location2 {
    public Entity2 getSegment();

    public int getOffset();

    public int getLength();
}
