/*
 * Notifier contract for a set of Choice objects that can be added, removed and selected.
 */
package unnamed;

public interface ChoiceList extends Notifier {
	public Choice [] getChoices();
	public void addChoice(Choice choice);
	public void removeChoice(Choice choice);
	public void selectChoice(Choice choice);
}
