/*
 * Contract for a view that can be refreshed, locked, made editable and given a listener, and that
 * exposes its controller and model.
 */
package unnamed;

public interface StatementView extends Task {

	void refresh();

	FormField getController();

	InstitutionView getModel();

	void setEditable(boolean edit);

	void setListener(LifecycleComponent listener);
	
	public void lockView();

}
