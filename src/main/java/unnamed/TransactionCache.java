package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;

public class TransactionCache implements ZipExportable {

    private static final int BUFFER_SIZE = 8192;
    private static final String PREFIX = "trans4acc";

    private byte[] buffer;
    private UserEntry conf;
    private ZipFile zipFile;
    private Map buckets;
    private ArrayFilter matcher;

    private StreamReader streamReader;

    public TransactionCache(ZipFile zipFile, UserEntry conf) {
        this.zipFile = zipFile;
        this.conf = conf;
        buckets = new HashMap();
        buffer = new byte[BUFFER_SIZE];
        matcher = new ArrayFilter() {
            private int start = -1;
            private int end = -1;

            public void setRange(int start, int end) {
                this.start = start;
                this.end = end;
            }

            public boolean accept(Object bean) {
                if (bean instanceof Item) {
                    Bounds period = ((Item) bean).getValueType();
                    if (period.getX() == start && period.getY() == end)
                        return true;
                }
                return false;
            }
        };
        streamReader = new StreamReader(BUFFER_SIZE);
    }

    public TransactionCache(
            ZipFile zipFile, RecordStore result, AccountRecord[] accounts, UserEntry conf) {
        this.zipFile = zipFile;
        this.conf = conf;
        buckets = new HashMap();
        buffer = new byte[BUFFER_SIZE];
        matcher = new ArrayFilter() {
            private int start = -1;
            private int end = -1;

            public void setRange(int start, int end) {
                this.start = start;
                this.end = end;
            }

            public boolean accept(Object bean) {
                if (bean instanceof Item) {
                    Bounds period = ((Item) bean).getValueType();
                    if (period.getX() == start && period.getY() == end)
                        return true;
                }
                return false;
            }
        };
        streamReader = new StreamReader(BUFFER_SIZE);
        initBuckets(result, accounts);
    }

    private void initBuckets(RecordStore result, AccountRecord[] accounts) {
        ObjectFilter tfilter = new TransactionStatusFilter(2, true);
        for (int i = 0; i < accounts.length; i++) {
            Bounds startDate;
            AccountRecord account = accounts[i];
            if (account instanceof DefaultEntry)
                startDate = ((DefaultEntry) account).getStartDate();
            else if (account instanceof BrowserRequest)
                startDate = ((BrowserRequest) account).getStartDate();
            else
                startDate = CalendarDate.TODAY;
            Integer accountId = new Integer(account.getType());
            while (startDate.compareTo(CalendarDate.TODAY) <= 0) {
                int year = startDate.getX();
                int month = startDate.getY();
                Item[] buckArray =
                        (Item[]) tfilter.merge(result.findRange(accountId, year, month), Item.EMPTY);
                String key = pageKey(accountId, year, month);
                TransactionBucket bucket = new TransactionBucket(
                        this, key, new ArrayList(Arrays.asList(buckArray)));
                bucket.dirty = true;
                buckets.put(key, bucket);
                startDate = DateUtil.addDays(startDate, 1);
            }
            String key = outstandingKey(accountId);
            Item[] out = result.findAll(accountId);
            TransactionBucket bucket =
                    new TransactionBucket(this, key, new ArrayList(Arrays.asList(out)));
            bucket.dirty = true;
            buckets.put(key, bucket);
        }
    }

    public synchronized Item[] findRange(Integer acct, int year, int month) {
        Item[] partial = (Item[]) getBucket(pageKey(acct, year, month)).items.toArray(Item.EMPTY);
        matcher.setRange(year, month);
        Item[] pending = (Item[]) matcher.merge(findAll(acct), Item.EMPTY);
        Item[] result = new Item[partial.length + pending.length];
        System.arraycopy(partial, 0, result, 0, partial.length);
        System.arraycopy(pending, 0, result, partial.length, pending.length);
        return result;
    }

    public synchronized Item[] findAll(Integer acct) {
        return (Item[]) getBucket(outstandingKey(acct)).items.toArray(Item.EMPTY);
    }

    public synchronized boolean canInsert(Integer acct, Item tran) {
        TransactionBucket bucket = bucketFor(acct, tran);
        boolean changed = bucket.items.add(tran);
        if (changed)
            bucket.dirty = true;
        notifyAll();
        return changed;
    }

    public synchronized boolean canUpdate(Integer acct, Item tran) {
        TransactionBucket bucket = findBucketContaining(acct, tran);
        if (bucket == null)
            return false;
        boolean changed = bucket.items.remove(tran);
        if (changed)
            bucket.dirty = true;
        notifyAll();
        return changed;
    }

    public synchronized boolean canDelete(Integer acct, Item tran) {
        TransactionBucket bucket = findBucketContaining(acct, tran);
        if (bucket == null)
            return canInsert(acct, tran);
        boolean changed = false;
        TransactionBucket bucket2 = bucketFor(acct, tran);
        if (bucket2 == bucket)
            bucket2.dirty = true;
        else {
            changed = (!bucket.key.endsWith("outstanding") ^ ((tran.getFlags() & 0x2) == 2));
            bucket.items.remove(tran);
            bucket.dirty = true;
            bucket2.items.add(tran);
            bucket2.dirty = true;
        }
        notifyAll();
        return changed;
    }

    public Item[] findByKey(Integer acct) {
        List buf = new ArrayList();
        String key = new StringBuffer(PREFIX).append(acct.toString()).append("-").toString();
        Enumeration en = zipFile.entries();
        while (en.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            String entryName = entry.getName();
            if (entryName.startsWith(key))
                getBucket(entryName);
        }
        Iterator it = buckets.values().iterator();
        while (it.hasNext()) {
            TransactionBucket bucket = (TransactionBucket) it.next();
            if (bucket.key.startsWith(key) && !bucket.items.isEmpty()) {
                buf.addAll(bucket.items);
                bucket.items.clear();
                bucket.dirty = true;
            }
        }
        return (Item[]) buf.toArray(Item.EMPTY);
    }

    public synchronized void writeArchive(ZipOutputStream out) throws Exception {
        synchronized (zipFile) {
            writeAll(out, false);
        }
    }

    public synchronized void writeMetadata(ZipOutputStream out) throws Exception {
        synchronized (zipFile) {
            writeAll(out, true);
        }
    }

    public synchronized void setZipFile(ZipFile zipFile) {
        synchronized (zipFile) {
            this.zipFile = zipFile;
        }
    }

    private String pageKey(Integer acct, int year, int month) {
        StringBuffer buf = new StringBuffer();
        buf.append(PREFIX);
        buf.append(acct.toString());
        buf.append("-y").append(year).append("m").append(month);
        return buf.toString();
    }

    private String outstandingKey(Integer acct) {
        StringBuffer buf = new StringBuffer();
        buf.append(PREFIX);
        buf.append(acct.toString());
        buf.append("-outstanding");
        return buf.toString();
    }

    private TransactionBucket findBucketContaining(Integer acct, Item tran) {
        String prefix = new StringBuffer(PREFIX).append(acct.toString()).append("-").toString();
        Iterator it = buckets.values().iterator();
        while (it.hasNext()) {
            TransactionBucket bucket = (TransactionBucket) it.next();
            if (bucket.key.startsWith(prefix) && bucket.items.contains(tran))
                return bucket;
        }
        return null;
    }

    private TransactionBucket getBucket(String entryName) {
        TransactionBucket bucket;
        if (buckets.containsKey(entryName))
            bucket = (TransactionBucket) buckets.get(entryName);
        else {
            bucket = loadBucket(entryName);
            buckets.put(entryName, bucket);
        }
        return bucket;
    }

    private TransactionBucket bucketFor(Integer acct, Item tran) {
        String key;
        if ((tran.getFlags() & 0x2) == 2) {
            Bounds period = tran.getValueType();
            key = pageKey(acct, period.getX(), period.getY());
        } else
            key = outstandingKey(acct);
        return getBucket(key);
    }

    private TransactionBucket loadBucket(String key) {
        synchronized (zipFile) {
            ZipEntry entry = zipFile.getEntry(key);
            if (entry != null)
                try {
                    InputStream in = zipFile.getInputStream(entry);
                    byte[] buf = streamReader.readBytes(in);
                    Cipher dec = conf.getDecryptCipher();
                    byte[] buf2 = null;
                    try {
                        buf2 = dec.doFinal(buf);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        throw new IOException(ex.getMessage());
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(buf2);
                    InflaterInputStream inf = new InflaterInputStream(bais);
                    StringBuffer buf3 = streamReader.readString(inf, AppUtil.utf8Charset);
                    inf.close();
                    ArrayList items = new ArrayList();
                     for (Item item = XmlCodecs.parseRecord(buf3);
                          item != null; item = XmlCodecs.parseRecord(buf3)) {
                          items.add(item);
                     }
                    return new TransactionBucket(this, entry.getName(), items);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
        }
        return new TransactionBucket(this, key, new ArrayList());
    }

    private void writeAll(ZipOutputStream out, boolean encryptMetadata) throws IOException {
        Enumeration en = zipFile.entries();
        while (en.hasMoreElements()) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            String name = entry.getName();
            if (!name.startsWith(PREFIX))
                continue;
            TransactionBucket bucket = (TransactionBucket) buckets.get(name);
            if (bucket == null || !bucket.dirty) {
                if (encryptMetadata) {
                    CipherInputStream cin;
                    cin = new CipherInputStream(zipFile.getInputStream(entry),
                                conf.getDecryptCipher());
                    ZipUtil.copyEncryptedEntry(
                            out, cin, entry, conf.getEncryptCipher(), buffer);
                } else {
                    ZipUtil.copyEntry(out, zipFile.getInputStream(entry), entry, buffer);
                }
                continue;
            }
            writeBucket(out, bucket);
        }
        Iterator it = buckets.values().iterator();
        while (it.hasNext()) {
            TransactionBucket bucket = (TransactionBucket) it.next();
            if (bucket.dirty)
                writeBucket(out, bucket);
        }
    }

    private void writeBucket(ZipOutputStream out, TransactionBucket bucket) throws IOException {
        if (bucket.items.size() == 0) {
            bucket.dirty = false;
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream defout = new DeflaterOutputStream(baos);
         for (Iterator it = bucket.items.iterator(); it.hasNext();) {
             Item item = (Item) it.next();
             defout.write(XmlCodecs.toBuffer(item).toString().getBytes(AppUtil.utf8Charset));
         }
        defout.close();
        byte[] buf = baos.toByteArray();
        byte[] enc = new byte[0];
        Cipher cipher = conf.getEncryptCipher();
        try {
            enc = cipher.doFinal(buf);
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new IOException(ex.getMessage());
        }
        ZipUtil.writeEntry(out, new ZipEntry(bucket.key), enc);
        bucket.dirty = false;
    }
}
