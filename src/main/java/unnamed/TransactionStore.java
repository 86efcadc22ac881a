/*
 * Serves items from a file of encrypted XML stores: a run of month stores, then one uncleared
 * store at the end. The constructor loads the uncleared store into pendingData and reads the first
 * and last dates. A month store is found by scanning the file and is cached in monthData only when
 * it is asked for. Items whose flags have bit 2 set go to the month store for their date; all
 * other items go to pendingData. Each store map holds a TimeSpan under META_KEY with its file
 * offset (start), byte length (end) and a rewrite flag. The mutating methods only set that flag;
 * start rewrites the whole file, while getDelay rewrites only the flagged stores.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class TransactionStore implements DelayedTask {

    /**
     * Boxed month indexes 0 to 11, shared as the month keys in every year map.
     */
    private static final Integer[] MONTH_KEYS = new Integer[12];
    static {
        for (int ii = 0; ii < 12; ++ii)
            MONTH_KEYS[ii] = new Integer(ii);
    }

    /**
     * Both sizes are rounded down to a multiple of AppUtil.selectedIndex, the block size the
     * cipher reads use. For example, with a block size of 24, 4096 becomes 4080 and 512 becomes
     * 504.
     */
    private static final int LARGE_BUFFER_SIZE = 0x1000 - 0x1000 % AppUtil.selectedIndex;
    private static final int SMALL_BUFFER_SIZE = 0x0200 - 0x0200 % AppUtil.selectedIndex;

    /**
     * Key of the TimeSpan in every store map. It cannot clash with item keys that are never
     * Integer.MIN_VALUE, and it sorts first in the TreeMaps.
     */
    private static final Integer META_KEY = new Integer(Integer.MIN_VALUE);
    /**
     * Shared empty month, used when a month is not found or fails to load. It is only read from or
     * removed from, never filled.
     */
    private static final Map EMPTY_MONTH = new HashMap();

    /**
     * Consecutive years, starting at firstDate's year; index 0 is firstDate's year.
     */
    private List monthKeys;
    private RandomAccessFile storage;
    /**
     * File offset where the uncleared store begins. Month stores are searched only below it.
     */
    private long dataStart;
    private long storageLength;
    /**
     * Cache of year to (month index to month map). getDelay empties it once the changes are
     * written.
     */
    private Map monthData;
    private Map pendingData;
    private byte[] buffer = new byte[LARGE_BUFFER_SIZE];
    private Bounds firstDate;
    private Bounds lastDate;
    private UserEntry account;

    public TransactionStore(RandomAccessFile file, long length, UserEntry info) throws Exception, FileNotFoundException {
        storage = file;
        storageLength = length;
        monthData = new TreeMap();
        account = info;
        // Must run before readDate, because it sets dataStart, which bounds the read for the last
        // date.
        dataStart = loadUncleared();
        firstDate = readDate(0);
        if (firstDate == null)
            firstDate = CalendarDate.TODAY;
        // Reads the last small block before the uncleared store, or the block at 0 when the month
        // data is shorter than one block.
        lastDate = readDate(Math.max(0, dataStart - SMALL_BUFFER_SIZE));
        if (lastDate == null)
            lastDate = CalendarDate.TODAY;
        // One year entry for each year from the first stored date up to today. If today were
        // earlier than firstDate, the loop would add none.
        int range = CalendarDate.TODAY.getX() - firstDate.getX() + 1;
        monthKeys = new ArrayList(range);
        int start = firstDate.getX();
        for (int ii = 0; ii < range; ++ii, ++start)
            monthKeys.add(new Integer(start));
    }

    public void setStorage(RandomAccessFile file) throws Exception {
        // The new file takes over the old file's position, so the next read or write continues at
        // the same offset.
        file.seek(storage.getFilePointer());
        storage = file;
    }

    public synchronized Item[] findRange(Integer key, int year, int month) {
        // A year outside firstDate's year to today, or a month outside 0 to 11, gives an empty
        // result without touching the file.
        if (year < firstDate.getX() || year > CalendarDate.TODAY.getX() || month < 0 || month > 11)
            return Item.EMPTY;
        List sourceList = (List) pendingData.get(key);
        if (sourceList == null)
            sourceList = Collections.EMPTY_LIST;
        List itemList = new ArrayList(sourceList.size());
        CalendarDate monthStart = new CalendarDate(year, month, 1);
        Item item;
        for (Iterator ii = sourceList.iterator(); ii.hasNext();) {
            item = (Item) ii.next();
            // A pending item is kept only when DateUtil.compareDates says it equals the first day
            // of the requested month.
            if (DateUtil.compareDates(monthStart, item.getValueType()) == 0)
                itemList.add(item);
        }
        // A cached month is used first. Otherwise it is loaded from the file without creating a
        // new entry, and a missing month or a load error both fall back to EMPTY_MONTH.
        Map monthMap = monthMap(year, month, false);
        if (monthMap == null) {
            try {
                monthMap = findMonthMap(year, month, false);
                if (monthMap == null)
                    monthMap = EMPTY_MONTH;
            } catch (Exception ex) {
                ex.printStackTrace();
                monthMap = EMPTY_MONTH;
            }
        }
        List storeList = (List) monthMap.get(key);
        if (storeList == null)
            storeList = Collections.EMPTY_LIST;
        int sz = storeList.size();
        int total = sz + itemList.size();
        Item[] retval = new Item[total];
        // The stored items fill the front of the array and the matching pending items follow them.
        // For example, 3 stored and 2 pending give indexes 0 to 2 and 3 to 4.
        storeList.toArray(retval);
        for (int ii = sz; ii < total; ++ii)
            retval[ii] = (Item) itemList.get(ii - sz);
        return retval;
    }

    /**
     * Returns only the uncleared items for the key; month stores are not consulted.
     */
    public synchronized Item[] findAll(Integer key) {
        List pendingList = (List) pendingData.get(key);
        if (pendingList == null)
            return Item.EMPTY;
        return (Item[]) pendingList.toArray(Item.EMPTY);
    }

    /**
     * Adds the item to the store its flags and date select, creating the list and month entry if
     * needed, and marks that store for rewriting.
     */
    public synchronized boolean canInsert(Integer key, Item item) {
        List targetList = listFor(key, item, true);
        boolean inserted = targetList.add(item);
        if (inserted) {
            Map monthMap = monthMapFor(item, false);
            TimeSpan tmsp = (TimeSpan) monthMap.get(META_KEY);
            tmsp.setActive(true);
        }
        return inserted;
    }

    /**
     * Removes the item from its current store. Only a removal that actually happened marks the
     * store for rewriting. It returns false when no list exists.
     */
    public synchronized boolean canUpdate(Integer key, Item item) {
        List targetList = listFor(key, item, false);
        if (targetList != null) {
            boolean removed = targetList.remove(item);
            if (removed) {
                Map monthMap = monthMapFor(item, false);
                TimeSpan tmsp = (TimeSpan) monthMap.get(META_KEY);
                tmsp.setActive(true);
            }
            return removed;
        }
        return false;
    }

    /**
     * Moves the item to the store its flags now select, marking both stores for rewriting. It
     * returns true only when the item crosses between the uncleared store and a month store. For
     * example, a pending item with bit 2 now set gives false XOR true, which is true. A month item
     * moved to another month gives true XOR true, which is false.
     */
    public synchronized boolean canDelete(Integer key, Item item) {
        // Only the uncleared store and month stores already cached in monthData are searched; if
        // neither has the item, nothing changes.
        Map sourceMonth = findContaining(key, item);
        if (sourceMonth == null)
            return false;
        boolean wasTemporary = sourceMonth != pendingData;
        List sourceList = (List) sourceMonth.get(key);
        boolean madeTemporary = wasTemporary ^ (item.getFlags() & 2) == 2;
        List targetList = listFor(key, item, true);
        if (sourceList != targetList && sourceList != null) {
            sourceList.remove(item);
            TimeSpan tmsp = (TimeSpan) sourceMonth.get(META_KEY);
            tmsp.setActive(true);
        }
        // The contains check avoids adding a duplicate when the source and target lists are the
        // same.
        if (!targetList.contains(item))
            targetList.add(item);
        Map monthMap = monthMapFor(item, false);
        TimeSpan tmsp = (TimeSpan) monthMap.get(META_KEY);
        tmsp.setActive(true);
        return madeTemporary;
    }

    /**
     * Removes every item under the key from the uncleared store and from every month from
     * firstDate's year to this year, and returns them all. Months are loaded from the file as
     * needed. Each store that actually held items is marked for rewriting.
     */
    public synchronized Item[] findByKey(Integer key) {
        List retlist = new ArrayList();
        List pendingList = (List) pendingData.get(key);
        if (pendingList != null) {
            retlist.addAll(pendingList);
            ((TimeSpan) pendingData.get(META_KEY)).setActive(true);
        }
        pendingData.remove(key);
        int year = firstDate.getX();
        for (; year <= CalendarDate.TODAY.getX(); ++year) {
            for (int month = 0; month < 12; ++month) {
                Map monthMap = monthMap(year, month, false);
                if (monthMap == null) {
                    try {
                        monthMap = findMonthMap(year, month, false);
                        if (monthMap == null)
                            monthMap = EMPTY_MONTH;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        monthMap = EMPTY_MONTH;
                    }
                }
                List monthList = (List) monthMap.get(key);
                if (monthList != null) {
                    retlist.addAll(monthList);
                    ((TimeSpan) monthMap.get(META_KEY)).setActive(true);
                }
                monthMap.remove(key);
            }
        }
        Item[] retval = (Item[]) retlist.toArray(Item.EMPTY);
        return retval;
    }

    // Rewrites the whole storage through a temporary file
    public synchronized void start() throws Exception {
        // The stores are written to a temporary file in year and month order, and the uncleared
        // store is written last. The storage is then truncated and overwritten with that copy. The
        // offsets recorded in the temporary file are therefore also the offsets in the storage.
        File file = File.createTempFile("qfxtm", ".tmp");
        RandomAccessFile tempFile = new RandomAccessFile(file, "rw");
        try {
            int year = firstDate.getX();
            for (; year < firstDate.getX() + monthKeys.size(); ++year) {
                for (int month = 0; month < 12; ++month) {
                    Map monthMap = monthMap(year, month, false);
                    if (monthMap == null)
                        monthMap = findMonthMap(year, month, false);
                    if (monthMap == null)
                        continue;
                    // A month found neither in the cache nor in the file is skipped, so empty
                    // months take no space.
                    writeStore(tempFile, MonthStoreXml.toMonthStoreXml(monthMap), (TimeSpan) monthMap.get(META_KEY));
                }
            }
            TimeSpan tmsp = (TimeSpan) pendingData.get(META_KEY);
            writeStore(tempFile, StoreTags.toTagged(pendingData), tmsp);
            storage.setLength(0);
            storage.seek(0);
            RandomAccessFileUtil.copyRange(tempFile, storage, 0, tempFile.length(), buffer);
            // The uncleared store is written last, so its offset plus its length is the new file
            // length.
            storageLength = tmsp.getStartTime() + tmsp.getEndTime();
            dataStart = tmsp.getStartTime();
        } finally {
            tempFile.close();
            file.delete();
        }
    }

    /**
     * Writes a store at the file's current position and records that offset and the length
     * written in its TimeSpan, which is then no longer marked for rewriting.
     */
    private void writeStore(RandomAccessFile file, StringBuffer buf, TimeSpan tmsp) throws Exception {
        tmsp.setStartTime(file.getFilePointer());
        tmsp.setEndTime(RandomAccessFileUtil.writeEncryptedText(file, buf, account.getEncryptCipher(), AppUtil.utf8Charset));
        tmsp.setActive(false);
    }

    // Rewrites the changed month stores in place, moving the data after the first
    // changed one through a temporary file and shifting the offsets that follow
    public synchronized long getDelay() throws Exception {
        // Only cached months are visited, in year and month order. At the first flagged store,
        // everything from its old offset to the end of the file is copied to a temporary file, and
        // the storage is rewritten from that point. The unchanged bytes between flagged stores are
        // copied back from the temporary file, and diff, the running change in size, shifts the
        // offsets of stores that are not rewritten. For example, a store at 1000 of length 200
        // rewritten to 250 bytes gives diff = 50, so an unflagged store that was at 1200 is
        // recorded at 1250.
        File file = File.createTempFile("qfxtm", ".tmp");
        RandomAccessFile tempFile = new RandomAccessFile(file, "rw");
        long sourcePtr = 0;
        long tempPtr = 0;
        long diff = 0;
        TimeSpan tmsp;
        boolean bulkCopyPending = false;
        try {
            for (Integer year : (List<Integer>) monthKeys) {
                Map yearData = (Map) monthData.get(year);
                if (yearData == null)
                    continue;
                int len = MONTH_KEYS.length;
                for (int ii = 0; ii < len; ++ii) {
                    Map monthData = (Map) yearData.get(MONTH_KEYS[ii]);
                    if (monthData == null)
                        continue;
                    tmsp = (TimeSpan) monthData.get(META_KEY);
                    // An unflagged store is not rewritten here; its offset is only moved by diff.
                    // Its bytes are copied back later as part of a gap.
                    if (tmsp.isActive()) {
                        if (!bulkCopyPending) {
                            tempPtr = tmsp.getStartTime();
                            // Temporary offset 0 maps to storage offset tempPtr, so an old offset
                            // p is read back from the temporary file at p - tempPtr.
                            RandomAccessFileUtil.copyRange(storage, tempFile, tempPtr, storageLength - tempPtr, buffer);
                            bulkCopyPending = true;
                            storage.seek(tempPtr);
                        } else {
                            // This copies the gap between the end of the previous rewritten store
                            // and this store's old start. Continuing the example, an old end of
                            // 1200 and a next store at 1500 copy 300 bytes from temporary offset
                            // 200 to storage 1250, so the store lands at 1550.
                            long offset = sourcePtr - tempPtr;
                            long length = tmsp.getStartTime() - sourcePtr;
                            RandomAccessFileUtil.copyRange(tempFile, storage, offset, length, buffer);
                        }
                        // sourcePtr takes the old end of this store before its TimeSpan is
                        // overwritten with the new offset and length.
                        sourcePtr = tmsp.getStartTime() + tmsp.getEndTime();
                        tmsp.setStartTime(storage.getFilePointer());
                        StringBuffer buf = MonthStoreXml.toMonthStoreXml(monthData);
                        long sz = RandomAccessFileUtil.writeEncryptedText(storage, buf, account.getEncryptCipher(), AppUtil.utf8Charset);
                        diff += sz - tmsp.getEndTime();
                        tmsp.setEndTime(sz);
                        tmsp.setActive(false);
                    } else
                        tmsp.setStartTime(tmsp.getStartTime() + diff);
                }
                // Each visited year's cache is dropped once written, so later reads load it from
                // the file again.
                yearData.clear();
                monthData.remove(year);
            }
            tmsp = (TimeSpan) pendingData.get(META_KEY);
            // Without any rewritten month store, the uncleared store keeps its place and the
            // pointer is just moved to it.
            if (bulkCopyPending) {
                long offset = sourcePtr - tempPtr;
                long length = tmsp.getStartTime() - sourcePtr;
                RandomAccessFileUtil.copyRange(tempFile, storage, offset, length, buffer);
                sourcePtr = tmsp.getStartTime();
            } else
                storage.seek(tmsp.getStartTime());
            tmsp.setStartTime(tmsp.getStartTime() + diff);
            if (tmsp.isActive()) {
                StringBuffer buf = StoreTags.toTagged(pendingData);
                long sz = RandomAccessFileUtil.writeEncryptedText(storage, buf, account.getEncryptCipher(), AppUtil.utf8Charset);
                diff += sz - tmsp.getEndTime();
                tmsp.setEndTime(sz);
                tmsp.setActive(false);
            } else if (bulkCopyPending) {
                long offset = sourcePtr - tempPtr;
                long length = tmsp.getEndTime();
                RandomAccessFileUtil.copyRange(tempFile, storage, offset, length, buffer);
            }
        } finally {
            tempFile.close();
            file.delete();
        }
        // The uncleared store is always last, so its new offset plus its length gives the new
        // length and the new dataStart.
        storageLength = tmsp.getStartTime() + tmsp.getEndTime();
        dataStart = tmsp.getStartTime();
        return storageLength;
    }

    public synchronized void reset() throws Exception {
        buffer = null;
    }

    /**
     * Returns the uncleared store or the cached month map whose list for the key holds the item,
     * or null if none does.
     */
    private Map findContaining(Integer key, Item item) {
        List pendingList = (List) pendingData.get(key);
        if (pendingList != null && pendingList.contains(item))
            return pendingData;
        for (Iterator ii = monthData.values().iterator(); ii.hasNext();) {
            Map monthData = (Map) ii.next();
            for (Iterator jj = monthData.values().iterator(); jj.hasNext();) {
                Map dayData = (Map) jj.next();
                List itemList = (List) dayData.get(key);
                if (itemList != null && itemList.contains(item))
                    return dayData;
            }
        }
        return null;
    }

    private Map monthMapFor(Item item, boolean create) {
        // Items without bit 2 in their flags always belong to the uncleared store.
        if ((item.getFlags() & 2) != 2)
            return pendingData;
        Bounds object = item.getValueType();
        int year = object.getX();
        int month = object.getY();
        Map monthMap = monthMap(year, month, create);
        if (monthMap == null) {
            try {
                monthMap = findMonthMap(year, month, create);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return monthMap;
    }

    private List listFor(Integer key, Item item, boolean create) {
        Map dayData = monthMapFor(item, create);
        if (dayData == null)
            return null;
        List targetList = (List) dayData.get(key);
        if (targetList == null && create) {
            targetList = new ArrayList();
            dayData.put(key, targetList);
        }
        return targetList;
    }

    /**
     * Reads backward from the end of the file to the uncleared store's opening tag and fills
     * pendingData from that text. It returns the store's start offset, which becomes dataStart.
     */
    private long loadUncleared() throws Exception {
        pendingData = new HashMap();
        storage.seek(storageLength);
        StringBuffer xml = RandomAccessFileUtil.readBackwardUntil("<uncleared_store>", storage, buffer, 0, account.getDecryptCipher(), AppUtil.utf8Charset);
        // The byte length is rounded up to the cipher block size when a cipher is set. For
        // example, 100 bytes with a block size of 16 become 112.
        int sz = xml.toString().getBytes(AppUtil.utf8Charset).length;
        int rem = sz % AppUtil.selectedIndex;
        if (rem > 0 && account.getDecryptCipher() != null)
            sz += AppUtil.selectedIndex - rem;
        // If no uncleared store is found, an empty one of length 0 is recorded at the end of the
        // file.
        if (sz <= 0) {
            pendingData.put(META_KEY, new TimeSpan(-1, -1, storageLength, 0, false));
            return storageLength;
        }
        long offset = storageLength - sz;
        StoreTags.writeTagged(xml, pendingData);
        pendingData.put(META_KEY, new TimeSpan(-1, -1, offset, sz, false));
        return offset;
    }

    private Map findMonthMap(int year, int month, boolean create) throws Exception {
        // A month not found below dataStart falls back to the cache, or to a new empty entry when
        // create is true.
        long offset = searchOffset(year, month, 0, dataStart);
        if (offset < 0)
            return monthMap(year, month, create);
        return readMonthStore(offset, year, month);
    }

    private long searchOffset(int year, int month, long startPtr, long endPtr) throws Exception {
        return scanForDate(year, month, startPtr, endPtr);
    }

    /**
     * Walks [startPtr, endPtr) in blocks of SMALL_BUFFER_SIZE, decrypting each block and checking
     * only the first trans_date in it. It returns -1 when no block matches or when a read returns
     * nothing.
     */
    private long scanForDate(int year, int month, long startPtr, long endPtr) throws Exception {
        CalendarDate key = new CalendarDate(year, month, 1);
        long tmpPtr = startPtr;
        int sz;
        while (endPtr > tmpPtr) {
            storage.seek(tmpPtr);
            int count = Math.min(SMALL_BUFFER_SIZE, (int) (endPtr - tmpPtr));
            sz = RandomAccessFileUtil.readBlock(storage, buffer, 0, count, account.getDecryptCipher());
            if (sz > 0) {
                String xml = new String(buffer, 0, sz, AppUtil.utf8Charset);
                String dateXml = XmlUtil.extractBetween("<trans_date>", "</trans_date>", xml);
                Bounds tst = DateXmlCodec.parseDate(dateXml);
                if (tst != null) {
                    int cp = DateUtil.compareDates(key, tst);
                    int pos = xml.indexOf("<trans_date>");
                    // A match returns the tag's position rounded down to a block boundary. For
                    // example, 1000 with a block size of 16 gives 992.
                    if (cp == 0) {
                        tmpPtr += pos;
                        // align to the cipher block size
                        return tmpPtr - tmpPtr % AppUtil.selectedIndex;
                    }
                }
            } else
                break;
            tmpPtr += sz;
        }
        return -1;
    }

    private Map readMonthStore(long start, int year, int month) throws Exception {
        Map monthMap = monthMap(year, month, true);
        storage.seek(start);
        // The text between the month store's opening tag and start is read backward. The rest, up
        // to the closing tag, is read forward but not past dataStart. If either part is empty, the
        // map is returned without loading.
        StringBuffer xml = RandomAccessFileUtil.readBackwardUntil("<month_store>", storage, buffer, 0, account.getDecryptCipher(), AppUtil.utf8Charset);
        int added = xml.length();
        if (added <= 0)
            return monthMap;
        storage.seek(start);
        StringBuffer temp = RandomAccessFileUtil.readForwardUntil("</month_store>", storage, buffer, dataStart, account.getDecryptCipher(), AppUtil.utf8Charset);
        int sz = (int) temp.length();
        if (sz <= 0)
            return monthMap;
        xml.append(temp);
        MonthStoreXml.writeMonthStore(xml, monthMap);
        // The size is the length of both parts together, rounded up to the block size when a
        // cipher is set, and the store begins that many characters before start.
        sz = added + sz;
        int rem = sz % AppUtil.selectedIndex;
        if (rem > 0 && account.getDecryptCipher() != null)
            sz += AppUtil.selectedIndex - rem;
        TimeSpan tmsp = (TimeSpan) monthMap.get(META_KEY);
        tmsp.setStartTime(start - added);
        tmsp.setEndTime(sz);
        return monthMap;
    }

    /**
     * Looks up the cached month map. When create is true it extends monthKeys backward or forward
     * as needed and makes an empty map. For example, with a first year of 2010 and a request for
     * 2008, the keys 2009 and then 2008 are prepended at index 0, firstDate moves to 2008, and
     * index ends at 0.
     */
    private Map monthMap(int year, int month, boolean create) {
        int index = (year - firstDate.getX());
        if (index < 0) {
            if (!create)
                return null;
            else {
                firstDate = new CalendarDate(year, month, 1);
                for (; index < 0; ++index)
                    monthKeys.add(0, new Integer(year - index - 1));
            }
        }
        if (index >= monthKeys.size()) {
            if (!create)
                return null;
            while (monthKeys.size() <= index)
                monthKeys.add(new Integer(firstDate.getX() + monthKeys.size()));
        }
        Integer yearKey = (Integer) monthKeys.get(index);
        Integer monthKey = MONTH_KEYS[month];
        Map yearData = (Map) monthData.get(yearKey);
        if (yearData == null) {
            if (!create)
                return null;
            yearData = new TreeMap();
            monthData.put(yearKey, yearData);
        }
        Map monthData = (Map) yearData.get(monthKey);
        if (monthData == null && create) {
            monthData = new TreeMap();
            // A new month starts as a zero-length, unflagged store at dataStart, just before the
            // uncleared store.
            monthData.put(META_KEY, new TimeSpan(year, month, dataStart, 0, false));
            yearData.put(monthKey, monthData);
        }
        return monthData;
    }

    /**
     * Decrypts one small block at anchor and parses a date from it; returns null when nothing
     * could be read.
     */
    private Bounds readDate(long anchor) throws Exception {
        storage.seek(anchor);
        int read = RandomAccessFileUtil.readBlock(storage, buffer, 0, SMALL_BUFFER_SIZE, account.getDecryptCipher());
        if (read <= 0)
            return null;
        String xml = new String(buffer, 0, read, AppUtil.utf8Charset);
        return DateXmlCodec.parseDate(xml);
    }

}
