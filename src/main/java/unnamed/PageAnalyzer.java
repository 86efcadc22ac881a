/*
 * Builds one set of page detectors for an account and wires them into five element handlers. It
 * then turns what those detectors hold into work for an account entry. The constructor creates the
 * detectors, shares several of them across the form, anchor and area handlers, and seeds three
 * link collectors with link texts saved in the account's hints map. bindLink pushes the detectors'
 * results into the entry's seed queue, retry queue and fetcher, and records the text of the chosen
 * link back into the hints map. reset clears every detector so the same instance can examine
 * another page.
 */
package unnamed;

import com.jalvito.dom.util.NodeUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLAreaElement;
import org.w3c.dom.html.HTMLButtonElement;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLFormElement;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLOptionElement;

public class PageAnalyzer implements LinkHints
{
    /**
     * Supplies the date for the submit-form collector and the hints map that the constructor reads
     * and addHints writes.
     */
    private final Account account;

    /**
     * Five handlers built once in the constructor; getHandlers returns this same array, not a
     * copy.
     */
    private Handler2[] handlers;

    private PasswordFormFinder formFinder;

    private UserFormFinder formAttrs;

    private FormFieldCollector loginLinks;

    private ScriptLinkFilter loginFields;

    private SelectedFormTracker buttonList;

    private FormFieldCollector accountLinks;

    private LoginLinkFilter transLinks;

    private FormCollector submitForms;

    private EventRecorder dateFinder;

    private SegmentCollector amountFinder;

    private StatementParser statementParser;

    /**
     * Result of the last fillAmounts call in bindLink; it suppresses the date lookup and is what
     * isLinkShown reports.
     */
    private boolean statementFound;

    /**
     * True when the last fillAmounts call found any segments, even if the retry queue then
     * rejected them; reported by isLinkEnabled.
     */
    private boolean amountsFound;


    public PageAnalyzer(Account account)
     {
        this.account = account;

        formFinder = new PasswordFormFinder();
        formAttrs = new UserFormFinder();
        loginLinks = new FormFieldCollector(BankingKeywords.LOGIN_PHRASES, true);
        loginFields = new ScriptLinkFilter(BankingKeywords.UTILITY_LINKS, true);
        buttonList = new SelectedFormTracker();
        accountLinks = new FormFieldCollector(BankingKeywords.ACCOUNT_LINKS, true);
        transLinks = new LoginLinkFilter(BankingKeywords.TRANSACTION_LINKS, true);
        // The account date is read once, at construction.
        submitForms = new FormCollector(account.getDate());
        dateFinder = new EventRecorder();
        amountFinder = new SegmentCollector();
        statementParser = new StatementParser();

        handlers = new Handler2[5];

        // The same collector instances go to several handlers, so a match in a form, an anchor or
        // an area element lands in one shared list that bindLink later reads.
        handlers[0] = new FormFilter(new FormElementFilter[] {formFinder, formAttrs, submitForms,
                            loginLinks, loginFields, buttonList,
                            accountLinks, transLinks
                                                             });

        handlers[1] = new AnchorFilter(new LinkFilter[] {loginLinks, loginFields,
                            accountLinks, transLinks
                                                        });

        handlers[2] = new AreaElementFilter(new Resettable[] {loginLinks, loginFields,
                            accountLinks, transLinks
                                                            });

        // Each table row event fans out to the date finder, the amount segment collector and the
        // statement parser; form labels reach only the date finder.
        handlers[3] = new TableRowMerger(new TaskCallback[] {dateFinder, amountFinder, statementParser});

        handlers[4] = new FormLabelScanner(new TaskCallback[] {dateFinder});

        // Keys written by addHints look like login_link_hint^sign on, so the prefix tests below
        // pick them up and feed the stored text back as extra link text. submit_link_hint keys
        // match none of the prefixes and are not reloaded.
        Map hints = account.getHints();

	for(Iterator i = hints.keySet().iterator(); i.hasNext();) {
            // Keys and values are cast to String, so the map must hold only strings here.
            String key = (String) i.next();

            if(key.startsWith("login_link_hint")) {
                loginLinks.addLinkText((String) hints.get(key));
            } else if(key.startsWith("acc_link_hint")) {
                accountLinks.addLinkText((String) hints.get(key));
            } else if(key.startsWith("trans_link_hint")) {
                transLinks.addLinkText((String) hints.get(key));
            }

            // else ignore
	}
    }


    public Handler2[] getHandlers()
     {
        return handlers;
    }


    /**
     * Empties every detector so this analyzer can process another page; amountsFound and
     * statementFound keep their values until the next bindLink.
     */
    public void reset()
     {
        formFinder.clear();
        formAttrs.clear();
        loginLinks.reset2();
        loginFields.reset();
        buttonList.clear();
        accountLinks.reset2();
        transLinks.reset2();
        submitForms.clear();
        dateFinder.reset();
        amountFinder.clearAll();
        statementParser.reset();
    }


    /**
     * True when any detector other than the amount segment collector has found something; the date
     * finder counts as soon as it holds parameters.
     */
    public boolean isLinkComplete()
     {
        return (formFinder.getForms().length > 0) || (formAttrs.getForms().length > 0) ||
        (loginLinks.getMatches().size() > 0) || (loginFields.getMatches().size() > 0) ||
        (buttonList.getForms().length > 0) || (accountLinks.getMatches().size() > 0) ||
        (transLinks.getMatches().size() > 0) ||
        (submitForms.getForms().length > 0) ||
        (dateFinder.getParams() != null) || (statementParser.getTransactions().length > 0);
    }


    /**
     * Moves the detectors' findings into the entry and learns from the chosen link. Login forms
     * and links go to the seed queue; amounts, dates, statements and submit forms go to the retry
     * queue; account links and, as a last resort, button forms go to the fetcher. What was found
     * decides whether the seed queue is switched on or off, and under which hint type the text of
     * target's element is stored. A null target means no hint is learnt.
     */
    public void bindLink(AccountEntry2 act, HtmlRequest target)
     {
        RequestQueue queue = act.getSeedQueue();

        boolean isForm = fillForms(queue);
        boolean isNotForm = fillLinks(queue);

        FormRequestQueue fetchQueue = act.getRetryQueue();
        AccountEntry loadingItem = fetchQueue.getCurrent();

        // Clears the current retry item's matches before the new results are added below.
        loadingItem.getMatches().clear();

        // Amounts are added first; when the queue accepts them, the date step is skipped.
        statementFound = fillAmounts(fetchQueue);

        boolean isDate = false;

        if(!statementFound) {
            isDate = fillDates(fetchQueue);
        }

        boolean isStatement = fillStatements(fetchQueue);
        boolean isSubmit = fillSubmitForms(fetchQueue);
        FormEditor docLoader = act.getFetcher();
        // The fetcher is reset before fillTransactions or fillButtons may fill it.
        docLoader.reset();
        
        // get the selected link
        HTMLElement[] links = null;
        if(target != null)
            links = target.getElements();

        // Statement page: on the first such call the seed queue is switched on, the fetcher
        // validated and the retry queue reset; later calls with an active queue leave them as they
        // are.
        if(isStatement || statementFound) {
            if(!queue.isActive()) {
                queue.setActive(true);
                docLoader.validate();
                fetchQueue.reset();
            }

            if(links != null) {
                // A selection of a form plus a second element: an option is learnt as if it were
                // the only link. Any other element, such as a submit button, is stored as a
                // submit_link_hint without feeding a collector.
                if(links.length > 1 && links[0] instanceof HTMLFormElement) {
                    HTMLElement element = links[1];

                    if(element instanceof HTMLOptionElement) {
                        links = new HTMLElement[] { element };
                    } else {
                        addHints(element, null, "submit_link_hint");
                    }
                }

                // Example: a single anchor chosen where statements were parsed is learnt as
                // trans_link_hint; if only amounts were found it becomes acc_link_hint.
                if(links.length == 1) {
                    if(isStatement) {
                        addHints(links[0], transLinks, "trans_link_hint");
                    } else {
                        addHints(links[0], accountLinks, "acc_link_hint");
                    }
                }
            }
        } else {
            // A password form was found, so the seed queue is switched off and the chosen link is
            // learnt as a login link.
            if(isForm) {
                queue.setActive(false);

                // add hints if accepted
                if(links != null && links.length == 1) {
                    addHints(links[0], loginLinks, "login_link_hint");
                }
            } else {
                // No password form: the chosen link counts as a login link while the seed queue is
                // inactive, otherwise as an account link.
                if(links != null && links.length == 1) {
                    if(!queue.isActive()) {
                        // pass login hints
                        addHints(links[0], loginLinks, "login_link_hint");
                    } else {
                        addHints(links[0], accountLinks, "acc_link_hint");
                    }
                }
            }
        }
    

      // These two run on every call, whichever branch was taken above.
      boolean isTransactionList = fillTransactions(docLoader);
      boolean isRequest = fillTransLinks(fetchQueue);
   
     // Button forms go to the fetcher only when no other step produced anything; isNotForm is true
     // when login link or script link matches existed.
     if(  !isNotForm && !isForm && !isTransactionList && !statementFound && !isDate && !isRequest && !isStatement && !isSubmit) {
            fillButtons(docLoader);
        }

        
    }


    /**
     * Stores each non-null hint text of element in the account hints, under the key hintType^text
     * with the text as value, and adds it to links when one is given. For login hints the text is
     * lowercased first. The first text containing register, sign up or create ends the method, so
     * later texts of that element are dropped while earlier ones stay stored. Example: anchor text
     * Sign On gives key login_link_hint^sign on.
     */
    private void addHints(HTMLElement element, FormFieldCollector links, String hintType)
     {
        String[] hints = getHintTexts(element);
        Map accountHints = account.getHints();

        for(int i = 0, len = hints.length; i < len; i++) {
            String hint = hints[i];

            if(hint == null) {
                continue;
            }

            // Compares by reference; this holds for the literal passed from bindLink because Java
            // interns string literals.
            if(hintType == "login_link_hint") {
                hint = hint.toLowerCase();

                // skip registration links
                if(hint.indexOf("register") >= 0 || hint.indexOf("sign up") >= 0 || 
                   hint.indexOf("create") >= 0)
                    return;
            }

            if(links != null) {
                links.addLinkText(hint);
            }

            accountHints.put(new StringBuffer(String.valueOf(hintType)).append("^").append(hint).toString(), hint);
        }
    }


    public boolean isLinkEnabled()
     {
        return amountsFound;
    }


    public boolean isLinkShown()
     {
        return statementFound;
    }


    /**
     * Collects text that identifies the element. Anchors give text, image text, and href joined to
     * onclick with a slash; areas give alt, title and the same href pair. Options give their text;
     * submit, image and button inputs give alt, title and value; buttons give value and title.
     * Other elements give an empty array, and entries may be null.
     */
    private String[] getHintTexts(HTMLElement element)
     {
        String[] hintString = new String[0];

        if(element instanceof HTMLAnchorElement) {
            HTMLAnchorElement anchor = (HTMLAnchorElement) element;

            hintString = new String[3];
            hintString[0] = XmlUtil.normalizeText(NodeUtils.getAnchorText(anchor));
            hintString[1] = NodeUtils.getAnchorImageText(anchor);
            // A missing href or onclick shows up as the word null, e.g. account.html / null,
            // because String.valueOf and StringBuffer.append print null that way.
            hintString[2] = new StringBuffer(String.valueOf(anchor.getHref())).append(" / ").append(anchor.getAttribute(
                    "onclick")).toString();
        } else if(element instanceof HTMLAreaElement) {
            HTMLAreaElement area = (HTMLAreaElement) element;

            hintString = new String[3];
            hintString[0] = area.getAlt();
            hintString[1] = area.getTitle();
            hintString[2] = new StringBuffer(String.valueOf(area.getHref())).append(" / ").append(area.getAttribute(
                    "onclick")).toString();
        } else if(element instanceof HTMLOptionElement) {
            HTMLOptionElement option = (HTMLOptionElement) element;

            hintString = new String[1];
            hintString[0] = option.getText();
        }
	else if(element instanceof HTMLInputElement) {
	    HTMLInputElement input = (HTMLInputElement)element;
	    String type = input.getType();

	    if(type.equals("submit") || type.equals("image") || type.equals("button")) {
		hintString = new String[3];
		hintString[0] = input.getAlt();
		hintString[1] = input.getTitle();
		hintString[2] = input.getValue();
	    }
	}
        else if(element instanceof HTMLButtonElement) {
            HTMLButtonElement button = (HTMLButtonElement) element;

            hintString = new String[2];
            hintString[0] = button.getValue();
            hintString[1] = button.getTitle();
        }

        return hintString;
    }


    /**
     * Extra forms from formAttrs are added only when the password-form finder found at least one
     * form.
     */
    private boolean fillForms(RequestQueue fetchList)
     {
        HTMLFormElement[] forms = formFinder.getForms();

        if(forms.length > 0) {
            fetchList.addForms(forms);
            fetchList.addFormElements(formAttrs.getForms());

            return true;
        }

        return false;
    }


    /**
     * Each collector is pushed when non-empty; the result is true if either was.
     */
    private boolean fillLinks(RequestQueue processor)
     {
        boolean result = false;
        List formList = loginLinks.getMatches();

        if(formList.size() > 0) {
            processor.addLinks(formList);

            result = true;
        }

        formList = loginFields.getMatches();

        if(formList.size() > 0) {
            processor.addInputs(formList);

            result = true;
        }

        return result;
    }


    /**
     * Account link matches become the fetcher's options.
     */
    private boolean fillTransactions(FormEditor docLoader)
     {
        List links = accountLinks.getMatches();

        if(links.size() > 0) {
            docLoader.setOptions(links);
            return true;
        }

        return false;
    }


    /**
     * The result reflects whether the retry queue took the list, not only whether matches exist.
     */
    private boolean fillTransLinks(FormRequestQueue fetchQueue)
     {
        List formList = transLinks.getMatches();

        if(formList.size() > 0) {
            return fetchQueue.addList(formList);
        }

        return false;
    }


    private boolean fillButtons(FormEditor docLoader)
     {
        HTMLFormElement[] forms = buttonList.getForms();

        if(forms.length > 0) {
            docLoader.setForms(forms);
            return true;
        }

        return false;
    }


    private boolean fillSubmitForms(FormRequestQueue fetchList)
     {
        HTMLFormElement[] forms = submitForms.getForms();

        if(forms.length > 0) {
            fetchList.addForms(forms);
            return true;
        }

        return false;
    }


    /**
     * amountsFound follows whether segments exist, while the return value is the retry queue's
     * answer to addItems.
     */
    private boolean fillAmounts(FormRequestQueue fetchList)
     {
        AccountEntry[] items = amountFinder.getSegments();

        if(items.length > 0) {
            amountsFound = true;
            return fetchList.addItems(items);
        }

        amountsFound = false;
        return false;
    }


    /**
     * Date parameters are offered only when the finder produced some; the queue's answer is
     * returned.
     */
    private boolean fillDates(FormRequestQueue fetchList)
     {
        CriteriaMap date = dateFinder.getParams();

        if(date != null) {
            return fetchList.addRequest(date);
        }

        return false;
    }


    /**
     * With transactions, the parser's done count is passed along and the queue's answer returned.
     * With none, an empty array and -1 are still passed to the queue and false is returned.
     */
    private boolean fillStatements(FormRequestQueue fetchList)
     {
        EditableEntry[] accounts = statementParser.getTransactions();

        if(accounts.length > 0) {
            return(fetchList.addRequests(accounts, statementParser.getDoneCount()));
        } else {
            fetchList.addRequests(accounts, -1);
        }

	return false;        
    }
}
