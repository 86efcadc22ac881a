package unnamed;

/**
 * Range lookup, full listing and per-entry insert, update and delete checks over Entity2 entries.
 */
public interface TransactionFilter {
  Entity2[] findRange(Bounds start, Bounds end);

  Entity2[] getAll();

  boolean canInsert(Entity2 entry);

  boolean canUpdate(Entity2 entry);

  boolean canDelete(Entity2 entry);

  void reset();
}
