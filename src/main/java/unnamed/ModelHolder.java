package unnamed;

/**
 * An Account2 that also carries a Location2 model, which can be read and replaced.
 */
public interface ModelHolder extends Account2 {

	/**
	 * @return Returns the model.
	 */
	public Location2 getModel();

	/**
	 * @param model
	 *            The model to set.
	 */
	public void setModel(Location2 model);

}
