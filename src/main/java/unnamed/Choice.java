/*
 * Named, described option that builds ItemNode arrays for an AccountRecord and two Bounds.
 */
package unnamed;

public interface Choice {

    public abstract String getName();

    public abstract String getDescription();

    public abstract ItemNode[] createOptions(AccountRecord record, Bounds sizeSpec, Bounds boundsSpec);

    public static final Choice EMPTY[] = new Choice[0];
}
