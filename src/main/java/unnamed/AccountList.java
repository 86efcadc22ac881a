package unnamed;

/**
 * Account records with both add/remove and positional access through get(int).
 */
public interface AccountList extends Notifier {
  AccountRecord[] getAll();
  void add(AccountRecord account);
  void remove(AccountRecord account);
  void replace(AccountRecord model);
  AccountRecord get(int index);
}
