package unnamed;

public class ArrayUtil {
    public static Entity2[] collect(SiteSource source, QueryBuilder builder) {
        return (Entity2[]) source.fetch(builder.build(source.getPrimary(), source.getSecondary()),
                Entity2.EMPTY2);
    }
}
