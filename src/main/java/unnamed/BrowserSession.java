package unnamed;

import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.html.HTMLCollection;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;
import org.w3c.dom.html.HTMLSelectElement;
import org.w3c.dom.html.HTMLTextAreaElement;

import com.jalvito.dom.util.HTMLFormUtils;
import com.jalvito.js.obj.Frame;

/**
 * The browser session of one site's run: it shows the pages the run loads in its view, keeps the status box up to
 * date, and hands what the user submits or follows in the view back to the run, remembering the values entered.
 */
public class BrowserSession implements WebPanel, Observer {
    private final ObservableValue observers = new ObservableValue(this);
    private boolean detailShown;
    private final SiteStatusPanel statusView = new SiteStatusPanel() {
        public void setDetail(Account account) {
            // clearDetail must follow a detail that was put in a live panel.
            detailShown |= !isDisposed2();
            super.setDetail(account);
        }
    };
    private final StatusUpdateTask status = new StatusUpdateTask(this);
    private Account site;
    private ObservableTask task;
    private BrowserView view;
    private Frame shown;

    public void attachTo(ObservableTask task) {
        this.task = task;
        this.site = task.site;
        task.addObserver2(this);
    }

    public static SiteStatusPanel getStatusView(BrowserSession session) {
        return session.statusView;
    }

    public static BrowserSession getProgressCallback(BrowserSession session) {
        return session;
    }

    /** Stops the spinner of the status box. */
    public void hide() {
        statusView.stopProcessing();
    }

    /** Closes the status box's account summary and links. */
    public void close() {
        clearDetail();
        statusView.setLinks(HyperlinkAction2.EMPTY);
    }

    public void update(Observable source, Object arg) {
        if (!(arg instanceof ChangeEvent)) {
            return;
        }
        ChangeEvent event = (ChangeEvent) arg;
        if (event.getCode() == ChangeEvent.READY && event.getPayload() instanceof Frame[]) {
            Frame[] frames = (Frame[]) event.getPayload();
            for (int i = 0; i < frames.length; i++) {
                HTMLDocument doc = frames[i].getHTMLDocument();
                if (doc != null && doc.getBody() != null
                        && !"FRAMESET".equalsIgnoreCase(doc.getBody().getTagName())) {
                    shown = frames[i];
                }
            }
            if (view != null && shown != null) {
                view.showPage(shown);
            }
        }
        status.update(event);
    }

    public void reset() {
        statusView.stopProcessing();
    }

    public void clear() {
        shown = null;
        clearDetail();
        statusView.setMessages(new String[] { "", "" });
    }

    private void clearDetail() {
        if (detailShown) {
            statusView.clearDetail();
        }
        detailShown = false;
    }

    public void setSite(Account site) {
        this.site = site;
    }

    public Account getAccount() {
        return site;
    }

    public void setView(BrowserView view) {
        this.view = view;
        if (view != null && shown != null) {
            view.showPage(shown);
        }
    }

    private PageCrawler crawler() {
        return task != null && task.currentJob instanceof PageCrawler ? (PageCrawler) task.currentJob : null;
    }

    private void follow(Object target) {
        PageCrawler crawler = crawler();
        if (crawler == null || target == null) {
            return;
        }
        HtmlRequest[] requests = DefaultUrls.findActions(target, new FormSubmissionTracker(), task);
        if (requests.length > 0) {
            crawler.follow(requests[0]);
        }
    }

    /**
     * The user submitted the form at the given position of the shown page with these values: they are set in the
     * page, remembered for the site, and the form is submitted.
     */
    public void submitForm(int formIndex, String[] names, String[] values) {
        if (shown == null) {
            return;
        }
        HTMLFormElement form = (HTMLFormElement) shown.getHTMLDocument().getForms().item(formIndex);
        if (form == null) {
            return;
        }
        HTMLCollection elements = form.getElements();
        for (int i = 0; i < elements.getLength(); i++) {
            Object element = elements.item(i);
            for (int j = 0; j < names.length; j++) {
                setValue(element, names[j], values[j]);
            }
        }
        // The values belong to the site of the run, which stays with the task while the session's site is cleared.
        Account target = task != null ? task.site : site;
        if (target != null) {
            HTMLFormUtils.putInCache(form, target.getHints());
        }
        follow(form);
    }

    private static void setValue(Object element, String name, String value) {
        if (element instanceof HTMLInputElement) {
            HTMLInputElement input = (HTMLInputElement) element;
            if (!name.equals(input.getName())) {
                return;
            }
            String type = input.getType() == null ? "text" : input.getType().toLowerCase();
            if (type.equals("checkbox") || type.equals("radio")) {
                input.setChecked(value.equals(input.getValue()));
            } else if (!type.equals("submit") && !type.equals("button") && !type.equals("image")) {
                input.setValue(value);
            }
        } else if (element instanceof HTMLSelectElement) {
            HTMLSelectElement select = (HTMLSelectElement) element;
            if (name.equals(select.getName())) {
                HTMLCollection options = select.getOptions();
                for (int i = 0; i < options.getLength(); i++) {
                    ((HTMLOptionElement) options.item(i)).setSelected(value.equals(((HTMLOptionElement) options.item(i)).getValue()));
                }
            }
        } else if (element instanceof HTMLTextAreaElement) {
            HTMLTextAreaElement area = (HTMLTextAreaElement) element;
            if (name.equals(area.getName())) {
                area.setValue(value);
            }
        }
    }

    /** The user followed the link at the given position of the shown page. */
    public void followLink(int linkIndex) {
        if (shown != null) {
            follow(shown.getHTMLDocument().getLinks().item(linkIndex));
        }
    }

    public void addObserver2(Observer observer) {
        observers.addObserver(observer);
    }

    public void removeObserver(Observer observer) {
        observers.deleteObserver(observer);
    }
}
