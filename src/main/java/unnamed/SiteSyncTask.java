/*
 * Runs one synchronisation crawl of an Account's URL and passes its progress to observers as
 * RESULTS, RESULT, ITEMS and STATUS events. unlock runs a FrameStreamer job on the calling thread
 * with a Crawler that reports back to this object, so only a lock call from another thread can
 * cancel that job. The pending list collects page requests added during the crawl.
 */
package unnamed;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;
import java.util.Observer;

public class SiteSyncTask
  implements ListFilter, SessionHandler, ResultListener, PageTracker
{
  public Account site;
  /**
   * Volatile so a lock call on another thread sees the job unlock is running; it is null whenever
   * no crawl is in progress.
   */
  public volatile Task2 currentJob;
  public ListFilter listener;
  public ObservableValue notifier;
  public boolean active;
  public List pending;
  public UpdateResult handler;
  public boolean finished;
  public boolean cancelled;

  public SiteSyncTask(Account site)
  {
    this.site = site;
    this.notifier = new ObservableValue(this);
    active = true;
    pending = new LinkedList();
    finished = false;
    cancelled = false;
  }

  public void setAccountStore(ListFilter listener) {
    this.listener = listener;
  }

  public void unlock() 
  throws StorageException {
    cancelled = false;
    finished = false;

    active = true;
    currentJob = createJob(createRequest(), new HtmlRequest(site.getUrl(), null));
    currentJob.run();
    currentJob = null;
    // If lock reaches a job that is running, it resets cancelled to false, so that run still
    // counts as finished once it returns; a lock that finds no running job leaves cancelled true
    // and finished false.
    if (!cancelled)
      finished = true;
  }

  public FrameBinding createRequest() {
    return new Crawler(site, this, this, this);
  }

  public Task2 createJob(FrameBinding frameInfo, HtmlRequest request) {
    return new FrameStreamer(request, frameInfo, this);
  }

  public void lock() 
  throws StorageException {
    active = false;

    cancelled = true;
    Task2 job = currentJob;
    if (job != null) {
      if (job.isRunning()) {
        cancelled = false;
      }
      job.cancel();
    }
  }

  public boolean isLocked() {
    return currentJob != null;
  }

  public void close() {
    currentJob = null;
    clear();
  }

  public void onStart() {
  }

  public void onResults(AccountEntry[] rules) {
    notifier.publishCodeWithPayload(ChangeEvent.RESULTS, rules);
  }

  public void onResult(AccountEntry rule) {
    notifier.publishCodeWithPayload(ChangeEvent.RESULT, rule);
  }

  public void onItems(Entity2[] items, AccountEntry rule) {
    notifier.publishCodeWithPayload(ChangeEvent.ITEMS, items);
  }

  public void addObserver2(Observer listener) {
    notifier.addObserver(listener);
  }

  public void removeObserver(Observer listener) {
    notifier.deleteObserver(listener);
  }

  public boolean matchesUrl(URL object) {
    // After lock, every URL is refused, so no further Reading status is published.
    if (!active) {
      return false;
    }

    notifier.publishCodeWithPayload(ChangeEvent.STATUS, new StringBuffer("Reading: ").append(object.toString()).toString());

    return true;
  }

  public boolean accept(List list) {
    // With no account store set, every list is rejected.
    if (listener != null) {
      return listener.accept(list);
    }
    return false;
  }

  public void addPage(HtmlRequest res) {
    pending.add(res);
  }

  public List getPages() {
    return pending;
  }

  public void clear() {
    pending.clear();
  }

  public boolean removePage(HtmlRequest res) {
    return pending.remove(res);
  }

  public void setSettings(UpdateResult settings) {
    handler = settings;
  }

  public UpdateResult getSettings() {
    return handler;
  }

  public boolean isActive() {
    // True only when no job is in progress and the last unlock ended without counting as
    // cancelled.
    return (!isLocked()) && (finished);
  }
}
