/*
 * Maps an Entity2 to a ModelHolder, with a separate fallback lookup.
 */
package unnamed;

public interface ValueResolver {

    public abstract ModelHolder resolve(Entity2 entity);

    public abstract ModelHolder resolveFallback(Entity2 entity);
}
