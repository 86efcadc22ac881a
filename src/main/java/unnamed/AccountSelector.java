/*
 * Collects bank accounts and their transactions while pages are crawled. One account is "current"
 * and receives links, forms and transactions; other accounts wait in a queue, and finished ones go
 * into selected or pending lists. getEntries hands out the current account's links one at a time,
 * and when they run out advanceAccount commits that account and takes the next one from the queue.
 * Committing names the account, merges details from the directory, and then either reports it to
 * the view and directory or parks it as pending when it brings no new transactions. flush later
 * retries the pending accounts through attachPendingAccounts.
 */
package unnamed;

import com.jalvito.dom.util.HTMLFormUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.html.HTMLFormElement;

public class AccountSelector implements FormRequestQueue {
   /**
    * Shared ranking used by addItems to decide whether a newly listed account is kept or dropped.
    */
   public static Comparator comparator = new FieldCountComparator(false);
   /**
    * Blank entry with an empty description and zero balance, used only as a ranking threshold in
    * addItems.
    */
   public AccountEntry allAccountsEntry;
   public AccountEntry firstAccount;
   public Account directory;
   /**
    * Account currently receiving links and transactions; it is never null, and only advanceAccount
    * and setCurrent replace it.
    */
   public CreditAccount currentAccount;
   public List selectedAccounts;
   /**
    * Committed accounts that added no new transactions, or that lacked details, waiting for
    * attachPendingAccounts.
    */
   public List pendingAccounts;
   /**
    * Accounts waiting to become current; the one at index 0 is taken next.
    */
   public List queuedAccounts;
   /**
    * Every account entry seen in listings, updated in place by equals; getPending returns this
    * list, not pendingAccounts.
    */
   public List accounts;
   public ResultListener view;
   public FormSubmissionTracker loader;
   public PageTracker reporter;
   /**
    * Largest load count passed to addRequests; zero means no positive count has arrived yet.
    */
   public int loadedCount;
   public FormFieldCollector observer;
   /**
    * Set once addItems has advanced to its first queued account; reset clears links only while
    * this is false.
    */
   public boolean loaded;

   public AccountSelector(Account directory, ResultListener view, FormSubmissionTracker loader, PageTracker reporter) {
      this.directory = directory;
      this.view = view;
      this.loader = loader;
      this.reporter = reporter;
      selectedAccounts = new ArrayList();
      pendingAccounts = new ArrayList();
      queuedAccounts = new ArrayList();
      accounts = new ArrayList();
      currentAccount = new CreditAccount();
      allAccountsEntry = new CreditAccount();
      allAccountsEntry.setDescription("");
      allAccountsEntry.setBalance2(MoneyParser.ZERO);
      loadedCount = 0;
      loaded = false;
   }

   public void setObserver(FormFieldCollector observer) {
      this.observer = observer;
   }

   /**
    * Makes the first known account that matches the request's name cell (type 1) and optional id
    * cell (type 2) current, then applies the request to whichever account is current, matched or
    * not. An entry with a blank name matches any name, and a request name also matches when it
    * contains the entry's id, e.g. "Checking 1234" matches an entry with id "1234". A blank id on
    * either side matches any id. Always returns true.
    */
   public boolean addRequest(CriteriaMap map) {
      Cell node = map.findByType(1);
      if (node != null) {
         String name = node.getValue().toString();
         node = map.findByType(2);
         String id = node == null ? "" : node.getValue().toString();

         for (AccountEntry entry : getPending()) {
            String entryName = entry.getName();
            String entryId = entry.getAccountId();
            if (entryId == null) {
               entryId = "";
            }

            boolean nameMatched = entryName == null || entryName.length() == 0 || name.equals(entryName) || entryId.length() > 0 && name.indexOf(entryId) >= 0;
            boolean idMatched = entryId == null || entryId.length() == 0 || id.length() == 0 || id.equals(entryId);
            if (nameMatched && idMatched) {
               setCurrent(entry);
               break;
            }
         }
      }

      map.apply(currentAccount);
      return true;
   }

   public boolean addItems(AccountEntry[] items) {
      if (items.length == 0) {
         return false;
      } else if (items.length == 1) {
         AccountEntry entry = items[0];
         String name = currentAccount.getName();
         if (name != null && !name.equalsIgnoreCase(entry.getName())) {
            return false;
         } else {
            if (name == null) {
               String id = currentAccount.getAccountId();
               if (id != null && !id.equalsIgnoreCase(entry.getAccountId())) {
                  return false;
               }
            }

            addList(entry.getLinks());
            if (!accounts.contains(currentAccount)) {
               accounts.add(currentAccount);
            }

            return false;
         }
      } else if (hasAllAccountsSelected()) {
         AccountEntry entry = items[0];
         String name = entry.getName();
         if (name == null || name.equalsIgnoreCase("All Accounts")) {
            addList(entry.getLinks());
         }

         return false;
      } else {
         List added = new ArrayList();
         int loadCount = 0;

         // Each item is stored in accounts, replacing an equal entry, and ranked against
         // firstAccount; an item ranked after both firstAccount and the blank threshold is
         // dropped.
         for (AccountEntry entry : items) {
            int index = accounts.indexOf(entry);
            if (index < 0) {
               accounts.add(entry);
            } else {
               accounts.set(index, entry);
            }

            if (!selectedAccounts.contains(entry) && !currentAccount.equals(entry)) {
               if (firstAccount == null) {
                  firstAccount = entry;
               } else if (comparator.compare(entry, firstAccount) > 0) {
                  if (comparator.compare(entry, allAccountsEntry) > 0) {
                     accounts.remove(entry);
                     continue;
                  }
               } else {
                  firstAccount = entry;
               }

               // Items without links are dropped. At most one item is queued per call, and only if
               // the queue was empty, so loadCount ends as 0 or 1 and the method returns true only
               // when an item was queued.
               if (entry.getLinks().isEmpty()) {
                  accounts.remove(entry);
               } else if (queuedAccounts.isEmpty()) {
                  queuedAccounts.add(entry);
                  added.add(entry);
                  ++loadCount;
               }
            }
         }

         if (loadCount > 0) {
            this.view.onResults((AccountEntry[])added.toArray(AccountEntry.EMPTY));
            // Switches to the queued account at once on the first load, or when the current
            // account has gathered no transactions.
            if (!loaded || this.currentAccount.getTransactions().length == 0) {
               this.advanceAccount();
               loaded = true;
            }
         }

         if (loadCount > 0) {
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * True when the current, queued, selected or pending accounts include one named "All Accounts",
    * ignoring case.
    */
   private boolean hasAllAccountsSelected() {
      AccountEntry entry;
      String name;
      if (currentAccount != null) {
         name = currentAccount.getName();
         if (name != null && name.equalsIgnoreCase("All Accounts")) {
            return true;
         }
      }

      Iterator iter = queuedAccounts.iterator();

      while(iter.hasNext()) {
         entry = (AccountEntry)iter.next();
         name = entry.getName();
         if (name != null && name.equalsIgnoreCase("All Accounts")) {
            return true;
         }
      }

      iter = selectedAccounts.iterator();

      while(iter.hasNext()) {
         entry = (AccountEntry)iter.next();
         name = entry.getName();
         if (name != null && name.equalsIgnoreCase("All Accounts")) {
            return true;
         }
      }

      iter = pendingAccounts.iterator();

      do {
         if (!iter.hasNext()) {
            return false;
         }

         entry = (AccountEntry)iter.next();
         name = entry.getName();
      } while(name == null || !name.equalsIgnoreCase("All Accounts"));

      return true;
   }

   /**
    * Zero-count batches are accepted only until a positive count arrives, and the first positive
    * count clears what they added. Example: counts 0, 0, 3, 0 give accept, accept,
    * clear-then-accept, reject.
    */
   public boolean addRequests(Entity2[] children, int loadCount) {
      if (loadCount > 0 || this.loadedCount == 0) {
         if (loadCount > 0 && this.loadedCount == 0) {
            currentAccount.clearTransactions();
         }

         this.loadedCount = Math.max(this.loadedCount, loadCount);
         this.currentAccount.addTransactions(children);
         this.view.onItems(children, this.currentAccount);
         return true;
      } else {
         return false;
      }
   }

   public boolean addList(List list) {
      Iterator iter = list.iterator();

      while(iter.hasNext()) {
         Object o = iter.next();
         HtmlRequest[] links = DefaultUrls.requestsFor(o, loader, reporter);

         for (HtmlRequest link : links) {
            currentAccount.addLink(link);
         }
      }

      return true;
   }

   public AccountEntry[] getItems() {
      return (AccountEntry[])selectedAccounts.toArray(new AccountEntry[selectedAccounts.size()]);
   }

   public AccountEntry getCurrent() {
      return currentAccount;
   }

   /**
    * An account with transactions is committed before the switch; an empty one goes to the front
    * of the queue so it comes back next. Only a CreditAccount replaces the current account.
    */
   public void setCurrent(AccountEntry entry) {
      if (currentAccount.getTransactions().length > 0) {
         commitCurrentAccount();
      } else {
         queuedAccounts.add(0, currentAccount);
      }

      if (entry instanceof CreditAccount) {
         currentAccount = (CreditAccount)entry;
      }

   }

   public void flush() {
      if (currentAccount.getTransactions().length > 0) {
         advanceAccount();
      }

      if (pendingAccounts.size() > 0) {
         attachPendingAccounts();
      }

   }

   public boolean hasEntries() {
      return !currentAccount.getLinks().isEmpty() || !queuedAccounts.isEmpty();
   }

   /**
    * Returns the requests for the current account's next link; when there are none, advances
    * through queued accounts until one yields requests or the queue empties.
    */
   public HtmlRequest[] getEntries() {
      HtmlRequest[] results = takeResources();
      if (results.length != 0) {
         return results;
      } else {
         do {
            if (queuedAccounts.isEmpty()) {
               return results;
            }

            CreditAccount previous = currentAccount;
            advanceAccount();
            results = takeResources();
            // advanceAccount leaves an "All Accounts" current account in place, so an unchanged
            // current account ends the loop.
            if (currentAccount == previous) {
               return results;
            }
         } while(results.length <= 0);

         return results;
      }
   }

   public void addForms(HTMLFormElement[] forms) {
      for (HTMLFormElement form : forms) {
         // Forms holding the export-links keyword are skipped; all others become requests on the
         // current account.
         if (!HTMLFormUtils.formContains(form, BankingKeywords.EXPORT_LINKS)) {
            HtmlRequest[] links = DefaultUrls.requestsFor(form, loader, reporter);

            for (HtmlRequest link : links) {
               currentAccount.addLink(link);
            }
         }
      }

   }

   /**
    * Commits, then, unless the account is "All Accounts", takes the head of the queue or a fresh
    * empty account and clears the observer's seen fields.
    */
   public void advanceAccount() {
      commitCurrentAccount();
      String name = currentAccount.getName();
      if (name == null || !name.equalsIgnoreCase("All Accounts")) {
         if (!queuedAccounts.isEmpty()) {
            currentAccount = (CreditAccount)queuedAccounts.remove(0);
         } else {
            currentAccount = new CreditAccount();
         }

         if (observer != null) {
            observer.clearSeen();
         }

      }
   }

   public void commitCurrentAccount() {
      // Only uncommitted accounts with content are processed; naming and merging change the
      // account, so membership is checked again afterwards.
      if (!selectedAccounts.contains(currentAccount) && currentAccount.hasContent()) {
         AccountEntry[] entries = directory.getItems();
         assignUniqueName(currentAccount, entries);
         CreditAccount merged = mergeAccountInfo(currentAccount, entries);
         if (selectedAccounts.contains(currentAccount)) {
            return;
         }

         // addMatchingTransactions strips transactions already held by selected accounts; the
         // account is reported only if some remain, and otherwise it is parked in pending once.
         if (addMatchingTransactions(merged)) {
            selectedAccounts.add(merged);
            directory.replaceItem(merged);
            view.onResult(merged);
         } else if (!pendingAccounts.contains(merged) && !selectedAccounts.contains(merged)) {
            pendingAccounts.add(merged);
         }
      }

   }

   /**
    * Removes the link it returns, so each link is handed out only once.
    */
   public HtmlRequest[] takeResources() {
      List links = currentAccount.getLinks();
      if (!links.isEmpty()) {
         Object req = links.remove(0);
         return DefaultUrls.requestsFor(req, loader, reporter);
      } else {
         return HtmlRequest.EMPTY;
      }
   }

   /**
    * Copies the id, description and rank onto the account from each directory entry that matches.
    * An entry matches when its id is null or equal, and either its name is null or equal, or the
    * name has the form "<directory name>...Account" and its mention of "credit" agrees with
    * hasCreditInfo(). The description is copied only while the account has no id, and every match
    * overwrites the rank, so the last match wins.
    */
   public CreditAccount mergeAccountInfo(CreditAccount account, AccountEntry[] entries) {
      for (AccountEntry entry : entries) {
         String id = entry.getAccountId();
         String name = entry.getName();
         boolean idMatched = id == null || id.equals(account.getAccountId());
         boolean nameMatched = name == null || name.equals(account.getName());
         boolean ofType = name != null && name.startsWith(directory.getName()) && name.endsWith("Account");
         boolean credit = name != null && name.toLowerCase().indexOf("credit") >= 0;
         if (idMatched && (nameMatched || ofType && account.hasCreditInfo() == credit)) {
            if (id != null && account.getAccountId() == null) {
               account.setAccountId(entry.getAccountId());
            }

            if (name != null && account.getAccountId() == null) {
               account.setDescription(entry.getName());
            }

            account.setRank(entry.getRank());
         }
      }

      return account;
   }

   /**
    * Gives an unnamed account a default description from the directory name: with credit info and
    * directory name "Bank" it becomes "Bank Credit Account", otherwise "Bank Account". A named
    * account keeps its name.
    */
   public void assignUniqueName(AccountEntry entry, AccountEntry[] entries) {
      String prefix = directory.getName();
      CreditAccount newName = (CreditAccount)entry;
      String baseName = newName.getName();
      if (baseName == null) {
         if (newName.hasCreditInfo()) {
            baseName = prefix + " Credit Account";
         } else {
            baseName = prefix + " Account";
         }
      }

      String candidate = baseName;
      int suffix = 2;
      while (this.nameExists(candidate, entries)) {
         candidate = baseName + " " + suffix;
         suffix++;
      }

      newName.setDescription(baseName);
   }

   public boolean nameExists(String name, AccountEntry[] entries) {
      for (AccountEntry entry : entries) {
         String entryName = entry.getName();
         if (entryName != null && entryName.equals(name)) {
            return true;
         }
      }

      Iterator iter = selectedAccounts.iterator();

      do {
         if (!iter.hasNext()) {
            return false;
         }
      } while(!((AccountEntry)iter.next()).getName().equals(name));

      return true;
   }

   /**
    * A pending account that isSameAccount as a different selected account is merged into it. A
    * pending account with no such match is promoted only if it has an id, a name and a balance: it
    * is then selected, written to the directory, removed from pending and reported. All others
    * stay pending.
    */
   public void attachPendingAccounts() {
      Iterator iter = pendingAccounts.iterator();
      while (iter.hasNext()) {
         boolean saved = true;
         CreditAccount pending = (CreditAccount)iter.next();
         Iterator iter2 = selectedAccounts.iterator();

         while(iter2.hasNext()) {
            CreditAccount entry = (CreditAccount)iter2.next();
            if (isSameAccount(pending, entry) && pending != entry) {
               saved = false;
               entry.mergeFrom(pending);
               break;
            }
         }

         if (saved && (pending.getAccountId() == null || pending.getName() == null || pending.getBalance2() == null)) {
            saved = false;
         }

         if (saved) {
            selectedAccounts.add(pending);
            directory.replaceItem(pending);
            iter.remove();
            view.onResult(pending);
         }
      }

   }

   /**
    * Accounts match on an equal rank (rank -1 never matches), else on equal ids, else on equal
    * names together with an equal balance or equal available credit.
    */
   public boolean isSameAccount(CreditAccount account, CreditAccount entry) {
      int oldRank = account.getRank();
      if (oldRank != -1 && oldRank == entry.getRank()) {
         return true;
      } else {
         String id = account.getAccountId();
         if (id != null && id.equals(entry.getAccountId())) {
            return true;
         } else {
            String name = account.getName();
            if (name != null && name.equals(entry.getName())) {
               Money2 value = account.getBalance2();
               Money2 credit = account.getAvailableCredit();
               if (value != null && value.equals(entry.getBalance2()) || credit != null && credit.equals(entry.getAvailableCredit())) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   /**
    * Example: 5 transactions of which 2 are already known leaves 3 and returns true; if all 5 are
    * known, it returns false.
    */
   public boolean addMatchingTransactions(CreditAccount account) {
      Entity2[] items = account.getTransactions();
      int losses = 0;

      for (Entity2 item : items) {
         if (this.containsTransaction(item)) {
            account.removeTransaction(item);
            ++losses;
         }
      }

      if (items.length > losses) {
         return true;
      } else {
         return false;
      }
   }

   public boolean containsTransaction(Entity2 child) {
      Iterator iter = selectedAccounts.iterator();

      while(iter.hasNext()) {
         CreditAccount entry = (CreditAccount)iter.next();
         Entity2[] transactions = entry.getTransactions();

         for(int i = 0; i < transactions.length; ++i) {
            if (child.equals(transactions[i])) {
               return true;
            }
         }
      }

      return false;
   }

   /**
    * Only before the first load are the current account's queued links dropped.
    */
   public void reset() {
      if (!loaded) {
         currentAccount.clearLinks();
      }

   }

   public AccountEntry[] getPending() {
      return (AccountEntry[])accounts.toArray(AccountEntry.EMPTY);
   }
}
