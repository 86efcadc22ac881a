package unnamed;

public class ArrayUtil {
    public static Entity2[] collect(SiteSource source, QueryBuilder builder) {
        return (Entity2[]) source.merge(builder.getTransactions(source.getPrimary(), source.getSecondary()),
                Entity2.EMPTY2);
    }
}
