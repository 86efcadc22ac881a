package unnamed;

import java.io.IOException;
import java.io.StringWriter;

import org.apache.xml.serialize.HTMLSerializer;
import org.apache.xml.serialize.OutputFormat;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.TitleEvent;
import org.eclipse.swt.browser.TitleListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.w3c.dom.html.HTMLDocument;

import com.jalvito.js.obj.Frame;

/**
 * The browser view: a toolbar, the yellow status box of a site's session, and the browser that shows the pages.
 * With a site's session it shows the pages the run loads, and hands the forms the user submits and the links the
 * user follows back to the run; with a standalone session it browses by itself. The page title is sent as
 * SWT.Modify with the title as the event text.
 */
public class BrowserView extends Composite {
    /** Reports the forms and links the user uses in a page of a site's run instead of letting the browser go. */
    private static final String CAPTURE_SCRIPT = "<script>(function(){"
        + "function send(f){var i=Array.prototype.indexOf.call(document.forms,f);var n=[],v=[];"
        + "for(var j=0;j<f.elements.length;j++){var e=f.elements[j];if(!e.name)continue;"
        + "if((e.type=='checkbox'||e.type=='radio')&&!e.checked)continue;n.push(e.name);v.push(e.value);}"
        + "monesafeSubmit(i,n,v);}"
        + "HTMLFormElement.prototype.submit=function(){send(this);};"
        + "document.addEventListener('submit',function(ev){ev.preventDefault();send(ev.target);},true);"
        + "document.addEventListener('click',function(ev){var a=ev.target;while(a&&!a.href)a=a.parentNode;"
        + "if(a&&a.href){ev.preventDefault();monesafeFollow(Array.prototype.indexOf.call(document.links,a));}},true);"
        + "})();</script>";

    private final FormToolkit toolkit;
    private final ToolBar toolbar;
    private final Browser browser;
    private Control statusControl;
    private WebPanel panel;

    public BrowserView(Composite parent, int style, WebPanel panel, FormToolkit toolkit) {
        super(parent, style);
        this.toolkit = toolkit;
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        setLayout(layout);

        toolbar = new ToolBar(this, SWT.FLAT);
        toolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        WidgetUtils.createToolItem(toolbar, "Back", JFaceResources.getImage("NAV_BACK"))
            .addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    browser.back();
                }
            });
        WidgetUtils.createToolItem(toolbar, "Forward", JFaceResources.getImage("NAV_FORWARD"))
            .addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    browser.forward();
                }
            });
        WidgetUtils.createToolItem(toolbar, "Stop", JFaceResources.getImage("NAV_STOP"))
            .addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    stop();
                }
            });
        WidgetUtils.createToolItem(toolbar, "Refresh", JFaceResources.getImage("NAV_UPDATE"))
            .addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    browser.refresh();
                }
            });
        setToolbarVisible(false);

        browser = new Browser(this, SWT.NONE);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.widthHint = 400;
        data.heightHint = 300;
        browser.setLayoutData(data);
        browser.addTitleListener(new TitleListener() {
            public void changed(TitleEvent event) {
                if (isDisposed()) {
                    return;
                }
                Event modify = new Event();
                modify.text = event.title;
                notifyListeners(SWT.Modify, modify);
            }
        });
        browser.addLocationListener(new LocationAdapter() {
            public void changing(LocationEvent event) {
                // The pages of a site's run come from the run; the browser itself goes nowhere.
                if (BrowserView.this.panel instanceof BrowserSession && !event.location.startsWith("about:")) {
                    event.doit = false;
                }
            }
        });
        new BrowserFunction(browser, "monesafeSubmit") {
            public Object function(Object[] args) {
                if (BrowserView.this.panel instanceof BrowserSession) {
                    final int index = ((Number) args[0]).intValue();
                    final String[] names = strings((Object[]) args[1]);
                    final String[] values = strings((Object[]) args[2]);
                    final BrowserSession session = (BrowserSession) BrowserView.this.panel;
                    new Thread(new Runnable() {
                        public void run() {
                            session.submitForm(index, names, values);
                        }
                    }).start();
                }
                return null;
            }
        };
        new BrowserFunction(browser, "monesafeFollow") {
            public Object function(Object[] args) {
                if (BrowserView.this.panel instanceof BrowserSession) {
                    final int index = ((Number) args[0]).intValue();
                    final BrowserSession session = (BrowserSession) BrowserView.this.panel;
                    new Thread(new Runnable() {
                        public void run() {
                            session.followLink(index);
                        }
                    }).start();
                }
                return null;
            }
        };
        setPanel(panel);
    }

    private static String[] strings(Object[] values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = String.valueOf(values[i]);
        }
        return result;
    }

    public void setToolbarVisible(boolean visible) {
        toolbar.setVisible(visible);
        ((GridData) toolbar.getLayoutData()).exclude = !visible;
        layout(true);
    }

    public void setPanel(WebPanel panel) {
        if (this.panel != null) {
            this.panel.setView(null);
        }
        this.panel = panel;
        if (statusControl != null && !statusControl.isDisposed()) {
            statusControl.dispose();
            statusControl = null;
        }
        if (panel instanceof BrowserSession) {
            statusControl = BrowserSession.getStatusView((BrowserSession) panel).createControl(this, toolkit);
            statusControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
            statusControl.moveAbove(browser);
        }
        layout(true);
        if (panel != null) {
            panel.setView(this);
        }
    }

    public void setStore(WebPanel panel) {
        setPanel(panel);
    }

    public WebPanel getController() {
        return panel;
    }

    public void loadUrl(String url) {
        browser.setUrl(url);
    }

    /** Stops the browser, and the run of the site whose pages it shows. */
    public void stop() {
        browser.stop();
        if (panel != null && panel.getAccount() != null) {
            panel.getAccount().clearPending();
        }
    }

    /** Shows a page of the site's run; may be called from any thread. */
    public void showPage(Frame frame) {
        HTMLDocument doc = frame.getHTMLDocument();
        final String html = toHtml(doc, doc.getURL());
        if (isDisposed()) {
            return;
        }
        getDisplay().asyncExec(new Runnable() {
            public void run() {
                if (!browser.isDisposed()) {
                    browser.setText(html);
                }
            }
        });
    }

    /** The page as HTML for the browser: its scripts already ran in the run, so they are left out. */
    private static String toHtml(HTMLDocument doc, String url) {
        StringWriter out = new StringWriter();
        try {
            OutputFormat format = new OutputFormat(doc, "UTF-8", false);
            new HTMLSerializer(out, format).serialize(doc);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        String html = out.toString().replaceAll("(?is)<script\\b.*?</script>", "");
        String base = url == null ? "" : "<base href=\"" + url + "\">";
        int head = html.toLowerCase().indexOf("<head>");
        html = head >= 0 ? html.substring(0, head + 6) + base + html.substring(head + 6) : base + html;
        return html + CAPTURE_SCRIPT;
    }
}
