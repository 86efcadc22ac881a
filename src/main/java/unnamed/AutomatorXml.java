package unnamed;

/**
 * Reads and writes the user's reminders (the automator) inside the user data.
 */
public class AutomatorXml {

    public static ItemStore2 parseAutomator(StringBuffer buffer) {
        ItemStore2 store = new ItemStore(new SortedArrayList(), new SortedArrayList());
        String section = XmlUtil.cutBetween(XmlTags.automatorOpenTag, XmlTags.automatorCloseTag, buffer);
        if (section != null) {
            StringBuffer data = new StringBuffer(section);
            Account2 task;
            while ((task = PeriodicTaskXml.parsePeriodicTask(data)) != null) {
                store.add(task);
            }
        }
        return store;
    }

    public static StringBuffer toAutomatorXml(ItemStore2 store) {
        StringBuffer sb = new StringBuffer(XmlTags.automatorOpenTag).append('\n');
        Account2[] tasks = store.getAll();
        for (int i = 0; i < tasks.length; i++) {
            sb.append(PeriodicTaskXml.formatPeriodicTask(tasks[i])).append('\n');
        }
        return sb.append(XmlTags.automatorCloseTag);
    }
}
