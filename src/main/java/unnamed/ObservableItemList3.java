/*
 * Keeps Choice objects in an ArrayList in insertion order and hands observer registration to an
 * ObservableValue built around this list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

public class ObservableItemList3 implements ChoiceList {

    private List items;
    private ObservableValue observable;

    public void addChoice(Choice item) {
        items.add(item);
    }

    public void removeChoice(Choice item) {
        items.remove(item);
    }

    public Choice[] getChoices() {
        // With no choices this returns the shared Choice.EMPTY array itself; otherwise toArray
        // allocates a new array.
        return (Choice[])items.toArray(Choice.EMPTY);
    }

    /**
     * Adds two default rules to any ChoiceList, not only to an instance of this class.
     */
    public static void populateDefaults(ChoiceList list) {
        list.addChoice(new DebitLimitRule(MoneyParser.fromInt(5000)));
        list.addChoice(new MinimumBalanceRule(MoneyParser.fromInt(10000)));
    }

    public void selectChoice(Choice item) {
    }

    public void addObserver2(Observer observer) {
        observable.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observable.deleteObserver(observer);
    }

    public ObservableItemList3() {
        items = new ArrayList();
        observable = new ObservableValue(this);
    }
}
