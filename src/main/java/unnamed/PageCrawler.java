package unnamed;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

import org.w3c.dom.NodeList;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLInputElement;

import com.jalvito.js.obj.Frame;

/**
 * The run of a site that the user watches in the browser view: each page is loaded, scanned by the binding and
 * shown, then the binding hands out the next request. While paused, and on a login page when the user guides the
 * run, it waits for the user's request from the view.
 * Publishes START, LOADING, READY (the frames), WAITING, PAUSED, STATUS, FINISHED or CANCELLED, and CLOSED when
 * the site's runs of this session read its accounts.
 */
public class PageCrawler implements Task2, Notifier, PageTracker {
    private final HtmlRequest request;
    private final FrameBinding binding;
    private final WebPanel panel;
    private final ObservableValue observers = new ObservableValue(this);
    private final List pages = new LinkedList();
    private int state;
    private boolean running;
    private boolean cancelled;
    private HtmlRequest userRequest;
    /** Whether a login page was passed; a paused run logs in first, then waits. */
    private boolean loginSeen;

    public PageCrawler(HtmlRequest request, FrameBinding binding, WebPanel panel, int state) {
        this.request = request;
        this.binding = binding;
        this.panel = panel;
        this.state = state;
    }

    public void run() throws StorageException {
        synchronized (this) {
            running = true;
            cancelled = false;
        }
        observers.publishCodeWithPayload(ChangeEvent.START, request);
        HtmlRequest next = request;
        try {
            while (next != null && !isCancelled()) {
                observers.publishCodeWithPayload(ChangeEvent.LOADING, next);
                Frame[] frames = FrameStreamer.load(next, this, binding);
                observers.publishCodeWithPayload(ChangeEvent.READY, frames);
                next = nextRequest(frames);
            }
        } finally {
            binding.detach();
            synchronized (this) {
                running = false;
            }
        }
        if (isCancelled()) {
            observers.publishCode(ChangeEvent.CANCELLED);
        } else {
            observers.publishCode(ChangeEvent.FINISHED);
            Account site = panel.getAccount();
            if (site != null && site.getIndex() > 0) {
                observers.publishCode(ChangeEvent.CLOSED);
            }
        }
    }

    private HtmlRequest nextRequest(Frame[] frames) {
        boolean loginPage = hasPassword(frames);
        if (getState() == ObservableTask.STATE_STARTED && loginPage) {
            observers.publishCode(ChangeEvent.WAITING);
            return awaitUser();
        }
        loginSeen |= loginPage;
        if (getState() == ObservableTask.STATE_PAUSED && loginSeen && !loginPage) {
            observers.publishCode(ChangeEvent.PAUSED);
            return awaitUser();
        }
        synchronized (this) {
            if (userRequest != null) {
                HtmlRequest r = userRequest;
                userRequest = null;
                return r;
            }
        }
        return binding.getHandler();
    }

    private synchronized HtmlRequest awaitUser() {
        while (userRequest == null && !cancelled) {
            try {
                wait();
            } catch (InterruptedException ex) {
                cancelled = true;
            }
        }
        HtmlRequest r = userRequest;
        userRequest = null;
        return r;
    }

    /** Whether a page has a password field. */
    private static boolean hasPassword(Frame[] frames) {
        for (int i = 0; i < frames.length; i++) {
            HTMLDocument doc = frames[i].getHTMLDocument();
            if (doc == null) {
                continue;
            }
            NodeList inputs = doc.getElementsByTagName("INPUT");
            for (int j = 0; j < inputs.getLength(); j++) {
                HTMLInputElement input = (HTMLInputElement) inputs.item(j);
                if ("password".equalsIgnoreCase(input.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The request the user made in the view; the run goes on with it. */
    public synchronized void follow(HtmlRequest request) {
        userRequest = request;
        if (state == ObservableTask.STATE_PAUSED) {
            state = ObservableTask.STATE_STARTED;
        }
        notifyAll();
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized void setState(int state) {
        this.state = state;
        if (state == ObservableTask.STATE_STOPPED) {
            cancelled = true;
        }
        notifyAll();
    }

    public synchronized void cancel() {
        cancelled = true;
        notifyAll();
    }

    public synchronized boolean isRunning() {
        return running;
    }

    private synchronized boolean isCancelled() {
        return cancelled;
    }

    public boolean matchesUrl(URL url) {
        observers.publishCodeWithPayload(ChangeEvent.STATUS, "Reading: " + url);
        return !isCancelled();
    }

    public void addPage(HtmlRequest page) {
        pages.add(page);
    }

    public List getPages() {
        return pages;
    }

    public void clear() {
        pages.clear();
    }

    public boolean removePage(HtmlRequest page) {
        return pages.remove(page);
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
