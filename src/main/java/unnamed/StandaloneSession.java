package unnamed;

import java.util.Observer;

/**
 * A browser session with no site: the view browses a page by itself, as for a link that the phishing check verified.
 */
public class StandaloneSession implements WebPanel {
    private final ObservableValue observers = new ObservableValue(this);

    public void reset() {
    }

    public void clear() {
    }

    public void setSite(Account site) {
    }

    public Account getAccount() {
        return null;
    }

    public void setView(BrowserView view) {
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
