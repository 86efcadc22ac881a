package unnamed;

/**
 * SiteSource that pairs two Date2 values as input and output types and forwards accept and merge
 * to a delegate filter.
 */
public class Mapper implements SiteSource {
    private ObjectFilter delegate;
    private Bounds inputType;
    private Bounds outputType;

    /**
     * Constructor.
     * @param delegate - the filter that accepts and merges objects
     * @param inputType - the input type
     * @param outputType - the output type
     */
    public Mapper(final ObjectFilter delegate, final Bounds inputType,
        final Bounds outputType) {
        this.delegate = delegate;
        this.inputType = inputType;
        this.outputType = outputType;
    }

    /**
     * This method returns this mapper's input type.
     *
     * @return Date2
     */
    @Override
    public Bounds getPrimary() {
        return this.inputType;
    }

    /**
     * This method returns this mapper's output type.
     *
     * @return Date2
     */
    @Override
    public Bounds getSecondary() {
        return this.outputType;
    }

    /**
     * This method determines if a given object is accepted by the delegate filter.
     *
     * @param object - the object to inspect
     * @return boolean - if the object is accepted by this filter
     */
    @Override
    public boolean accept(final Object object) {
        // The delegate must be non-null; it is used here without a check.
        return this.delegate.accept(object);
    }

    /**
     * This method merges input data with output data through the delegate filter.
     *
     * @param input - the input data
     * @param output - the output data
     * @return Object[] - the merged data
     */
    @Override
    public Object[] merge(final Object[] input, final Object[] output) {
        // The delegate's result is returned as is.
        return this.delegate.merge(input, output);
    }
}
