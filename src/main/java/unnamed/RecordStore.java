/*
 * Item lookup contract: range, full and key queries, plus per-item insert, update and delete
 * permission checks.
 */
package unnamed;

public interface RecordStore {
  public Item[] findRange(Integer ruleId, int start, int end);
  public Item[] findAll(Integer ruleId);
  public boolean canInsert(Integer filter, Item item);
  public boolean canUpdate(Integer filter, Item item);
  public boolean canDelete(Integer filter, Item item);
  public Item[] findByKey(Integer key);
}
