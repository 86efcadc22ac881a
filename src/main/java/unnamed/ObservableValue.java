package unnamed;

import java.util.Observable;

/**
 * Observable that remembers an owner object and delivers ChangeEvent instances to its observers.
 */
public class ObservableValue extends Observable {
    private Object value;

    /**
     * @param value - the owner of this Observable object
     */
    public ObservableValue(final Object value) {
        this.value = value;
    }

    /**
     * This method publishes a type of event without including a custom object.
     *
     * @param code - the type of event
     */
    public void publishCode(final int code) {
        // Publishes the code with a null payload.
        this.publishCodeWithPayload(code, null);
    }

    /**
     * This method publishes an event to any observers.
     *
     * @param event - the event
     */
    public void publishEvent(final ChangeEvent event) {
        // Without setChanged, notifyObservers would not notify anyone.
        this.setChanged();
        this.notifyObservers(event);
    }

    /**
     * This method publishes a type of event with a custom object.
     *
     * @param code - the type of event
     * @param payload - the custom object
     */
    public void publishCodeWithPayload(final int code, final Object payload) {
        this.publishEvent(ChangeEvent.of(code, payload));
    }

    /**
     * This method returns the owner of this Observable object.
     *
     * @return Object - the object
     */
    public Object getValue() {
        return this.value;
    }
}
