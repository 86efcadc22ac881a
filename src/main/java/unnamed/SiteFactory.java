/*
 * Builds an AccountSource and attaches a new SiteSyncTask to it as its preferences, so each refers
 * to the other; the longer form also passes rules and sets the last run date.
 */
package unnamed;

import java.net.URL;

public class SiteFactory
{
  public static Account create(String label, URL url)
  {
    AccountSource source = new AccountSource(label, url);
    SiteSyncTask task = new SiteSyncTask(source);
    source.setPreferences(task);
    return source;
  }

  public static Account create(String string, URL url, AccountEntry[] rules, Bounds createdDate)
  {
    AccountSource source = new AccountSource(string, url, rules);
    source.setLastRunDate(createdDate);
    SiteSyncTask task = new SiteSyncTask(source);
    source.setPreferences(task);
    return source;
  }
}
