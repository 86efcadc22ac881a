/*
 * A dated history item recording a deleted reminder; its description is fixed at construction, and
 * relayout removes that reminder from the current session ledger's reminders.
 */
package unnamed;

public class DeleteReminderAction extends DatedItem {
    public DeleteReminderAction(Account2 item, Bounds date) {
        reminder = item;
        this.date = date;
        description = new StringBuffer("Deleted Reminder: ").
                      append(reminder.toString()).toString();
    }

    public void relayout() {
        SessionManager.instance().getLedger().getReminders().remove(reminder);
    }

    public Account2 getReminder() {
        return reminder;
    }

    private Account2 reminder;
}
