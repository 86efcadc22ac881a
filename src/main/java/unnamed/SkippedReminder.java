package unnamed;

public class SkippedReminder extends DatedItem {

	private String name;

	/**
	 * The description always starts with "Skipped Reminder: " followed by the name.
	 */
	public SkippedReminder(String name, Bounds date) {
		this.name = name;
		this.date = date;
		this.description = "Skipped Reminder: " + name;
	}

	/**
	 * Disables and removes every site whose toString equals the name exactly, case included. Each
	 * matching site must implement Named.
	 */
	public void relayout() {
		final Account2[] accounts = SessionManager.instance().getLedger().getHistory().getAll();
		for (int i = 0; i < accounts.length; i++) {
			Account2 a = accounts[i];
			if (a.toString().equals(name)) {
				((ItemTypeHolder) a).retreat();
				SessionManager.instance().getLedger().getHistory().remove(a);
				SessionManager.instance().getLedger().getHistory().add(a);
			}
		}
	}

	public String getName() {
		return name;
	}

}
