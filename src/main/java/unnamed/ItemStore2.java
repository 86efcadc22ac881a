/*
 * Holds Account2 records to list, filter by folder, add, remove and list pending.
 */
package unnamed;

public interface ItemStore2 extends Notifier {
	public Account2[] getAll();

	public Account2[] getByFolder(Bounds folder);

	public void add(Account2 record);

	public void remove(Account2 record);
	public Account2[] getPending();
}
