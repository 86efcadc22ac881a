package unnamed;

/**
 * Finds the reminder (a memorized transaction with its monthly totals) that a transaction belongs to: by payee,
 * or else by category.
 */
public class ReminderResolver implements ValueResolver {

    private static Entity2 templateOf(Account2 item) {
        if (!(item instanceof ModelHolder) || ((ModelHolder) item).getModel() == null) {
            return null;
        }
        return ((ModelHolder) item).getModel().getSegment();
    }

    public ModelHolder resolve(Entity2 entity) {
        Account2[] reminders = SessionManager.instance().getLedger().getHistory().getAll();
        for (int i = 0; i < reminders.length; i++) {
            Entity2 template = templateOf(reminders[i]);
            if (template != null && template.getKey() != null && template.getKey().equalsIgnoreCase(entity.getKey())) {
                return (ModelHolder) reminders[i];
            }
        }
        return null;
    }

    public ModelHolder resolveFallback(Entity2 entity) {
        Account2[] reminders = SessionManager.instance().getLedger().getHistory().getAll();
        for (int i = 0; i < reminders.length; i++) {
            Entity2 template = templateOf(reminders[i]);
            if (template != null && template.getSortName() != null && template.getSortName() == entity.getSortName()) {
                return (ModelHolder) reminders[i];
            }
        }
        return null;
    }
}
