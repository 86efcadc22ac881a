package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.NullCipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class UserStore implements ParserCallback, Observer {
    public static final String DATA_DIR = new StringBuffer(String.valueOf(System.getProperty("user.home"))).
                                          append("/Monechron_Data/").toString();

    private UserStore(File file) {
        usersFile = file;
        users = new ArrayList();
        userNames = new ArrayList();

        // read the signed in users and create them as UserEntry objects
        try {
            if (!file.exists()) {
                // ensure the parent directory exists, to avoid an exception when
                // file.createNewFile() is invoked
                file.getParentFile().mkdirs();

                file.createNewFile();
            }
            InputStream iStream = new BufferedInputStream(
                new FileInputStream(file));
            try {
            StringBuffer xml = new StreamReader(1024).readString(iStream,
                AppUtil.utf8Charset);
            while (true) {
                UserEntry e = UserInfoXml.parseUserInfo(xml);
                if (e == null) {
                    break;
                }
                users.add(e);
                userNames.add(e.getName());
            }
            } finally {
                iStream.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        remainingDays = 0;
        trial = false;
        loginAttempts = 0;
        sessionQuery = "";
    }

    public void initCrypto() throws NoSuchAlgorithmException, NoSuchPaddingException {
        keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
        cipher = Cipher.getInstance(PBE_ALGORITHM);
        synchronized (this) {
            unlocked = true;
            this.notifyAll();
        }
    }

    public synchronized boolean isOpen() {
        return unlocked;
    }

    public static UserStore getInstance() {
        return INSTANCE;
    }

    /**
     * return the name of the user, if any, that is currently signed in
     * @return String
     */
    public String getName() {
        return currentUser;
    }

    public String [] getNames() {
        return (String[]) userNames.toArray(NO_NAMES);
    }

    public int size() {
        return users.size();
    }

    public UserEntry getEntry(String name) {
        Iterator iterator = users.iterator();
        while (iterator.hasNext()) {
            UserEntry u = (UserEntry) iterator.next();
            String uName = u.getName();
            if (uName.equals(name)) {
                return u;
            }
        }

        return null;
    }

    public boolean authenticateEntry(UserEntry info, char[] password) {
        boolean ret = false;

        users.add(info);
        userNames.add(info.getName());
        try {
            setupEncryption(info, password);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        ret = authenticateName(info.getName(), password);
        return ret;
    }

    public boolean removeUser(UserEntry info) {
        boolean ret = false;
        ret = users.remove(info);
        if (ret) {
            userNames.remove(info.getName());
        }
        return ret;
    }

    public boolean containsName(String name) {
        UserEntry entry = getEntry(name);
        boolean ret = false;
        if (entry != null) {
            ret = entry.isLocked();
        }
        return ret;
    }

    public boolean authenticateName(String name, char[] password) {
        boolean ret = false;

        UserEntry entry = getEntry(name);

        if (entry != null) {
            if (unlockUser(entry, password)) {
                currentUser = name;
                entry.addObserver2(this);
                ret = true;
            } else {
                ret = false;
            }
        }

        return ret;
    }

    public boolean onText(String email, char [] password) {
        boolean ret = false;

        try {
            URL url = new URL(new StringBuffer(BASE_URL).append("login.php?action=process").toString());
            HtmlRequest request = new HtmlRequest(url, null);
            request.setMethod("POST");
            String query = new StringBuffer("action=process&email_address=").
                           append(URLEncoder.encode(email)).
                           append("&password=").
                           append(URLEncoder.encode(String.valueOf(password))).toString();
            request.setQuery(query);
            StringBuffer out = new StringBuffer();
            PageResource rsc = HttpFetcher.getInstance().fetch(request, out, null, false);
            url = rsc.getUrl();
            String path = url.getPath();

            if (path.endsWith("account.php")) {
                ret = true;
                sessionQuery = rsc.getUrl().getQuery();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return ret;
    }

    public boolean onTag(String licenseKey) {
        String path;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA");
            byte [] hash = md.digest(licenseKey.getBytes());
            String hashStr = XmlUtil.toHex(hash);
            hashStr = URLEncoder.encode(hashStr);

            URL url = new URL(new StringBuffer(BASE_URL).append("mon_auth.php?").
                              append(sessionQuery).append("&sha1=").append(hashStr).toString());
            HtmlRequest request = new HtmlRequest(url, null);
            StringBuffer out = new StringBuffer();

            PageResource rsc = HttpFetcher.getInstance().fetch(request, out, null, false);
            url = rsc.getUrl();
            path = url.getPath();
            if (path.endsWith("mon_auth.php")) {
                String body = out.toString();
                body = body.trim();

                if (body.startsWith("TRIAL")) {
                    trial = true;
                    body = body.substring(5);
                    body = body.trim();
                }

                if (body.length() > 0) {
                    remainingDays = Integer.parseInt(body);
                }
                else {
                    remainingDays = -1;
                }
            }
            else {
                remainingDays = -1;
            }
        } catch (IOException e) {
            e.printStackTrace();
            remainingDays = 0;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            remainingDays = 0;
        }

        return remainingDays > 0;
    }

    public int getCount() {
        return remainingDays;
    }

    public boolean isDone() {
        return trial;
    }

    public int getLoginAttempts() {
        return loginAttempts;
    }

    public boolean addUserVerified(UserEntry info, char[] password) {
        boolean ret = false;

        if (onTag(info.getName())) {
            ret = authenticateEntry(info, password);
        }

        return ret;
    }

    public UserEntry findEntry(String name) {
        File data = new File(new StringBuffer(DATA_DIR).append(name).append("_monesafe.data").toString());
        File backup = new File(new StringBuffer(DATA_DIR).append(name).append("_monesafe.bk").toString());

        try {
            data.createNewFile();
            backup.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        UserEntry user = new StoreConfig(name, data, backup);
        Preferences.getInstance().setLimit(0, 0);

        return user;
    }

    public void clear() {
        SessionManager session = SessionManager.instance();
        if (session == null) {
            return;
        }
        UserEntry entry = session.getPreferences();
        if (entry == null) {
            return;
        }
        entry.setLocked(false);
        try {
            saveUsers();
            session.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    public boolean onAttribute(String licenseKey, char [] oldPassword, char [] newPassword, String question, char [] response) {
        boolean ret = true;

        try {
            URL url = new URL(new StringBuffer(BASE_URL).append("account_password.php?").
                                                         append(sessionQuery).toString());
            HtmlRequest request = new HtmlRequest(url, null);
            request.setMethod("POST");

            StringBuffer buf = new StringBuffer("action=process&password_current=");
            buf.append(URLEncoder.encode(String.valueOf(oldPassword)));
            buf.append("&password_new=").append(URLEncoder.encode(String.valueOf(newPassword)));
            buf.append("&password_confirmation=").append(URLEncoder.encode(String.valueOf(newPassword)));
            buf.append("&reset_question=").append(URLEncoder.encode(question));
            buf.append("&reset_answer=").append(URLEncoder.encode(String.valueOf(response)));

            String q = buf.toString();
            request.setQuery(q);

            StringBuffer out = new StringBuffer();
            PageResource rsc = HttpFetcher.getInstance().fetch(request, out, null, false);
            url = rsc.getUrl();
            String path = url.getPath();

            if (path.endsWith("account.php")) {
                ret = true;
            }
            else {
                ret = false;
            }
        } catch (IOException e) {
            ret = false;
        }

        return ret;
    }

    public boolean changeUserPassword(UserEntry where, char [] oldPassword, char [] newPassword) {
        boolean ret = true;

        BudgetRecord entry = where.getWrappingInfo();
        try {
            if (entry == null) {
                setupEncryption(where, newPassword);
            }
            else {
                Key oldKey = unwrapKey(entry, oldPassword);
                wrapKey(entry, newPassword, oldKey);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        finally {
            Arrays.fill(oldPassword, (char) 0);
            Arrays.fill(newPassword, (char) 0);
        }

        return ret;
    }

    private void setupEncryption(UserEntry user, char [] password) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance("Blowfish");
        SecureRandom sr = AppUtil.getSecureRandom();
        kg.init(sr);

        Key key = kg.generateKey();

        BudgetRecord info = new BudgetRecordImpl();
        info.setLabel(key.getAlgorithm());
        info.setNote(CIPHER_MODE);
        info.setType(PADDING);
        info.setCount(3);
        info.setKey(sr.generateSeed(8));
        info.setVersion(1000);

        wrapKey(info, password, key);

        user.setWrappingInfo(info);

        initCiphers(key, user);
    }

    private void wrapKey(BudgetRecord info, char [] password, Key key) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password);
        PBEParameterSpec ps = new PBEParameterSpec(info.getKey(), info.getVersion());

        if (keyFactory == null) {
            initCrypto();
        }
        SecretKey sk = keyFactory.generateSecret(spec);
        cipher.init(Cipher.WRAP_MODE, sk, ps);
        byte [] hash = cipher.wrap(key);
        info.setHash(hash);
    }

    private Key unwrapKey(BudgetRecord info, char [] password) throws Exception {
        PBEKeySpec spec = new PBEKeySpec(password);
        PBEParameterSpec ps = new PBEParameterSpec(info.getKey(), info.getVersion());
        Key unwrapped = null;

        if (keyFactory == null) {
            initCrypto();
        }

        SecretKey sk = keyFactory.generateSecret(spec);
        cipher.init(Cipher.UNWRAP_MODE, sk, ps);
        unwrapped = cipher.unwrap(info.getHash(), info.getLabel(),
                                  info.getCount());

        return unwrapped;
    }

    private boolean unlockUser(UserEntry user, char [] password) {
        user.setLocked(true);
        try {
            saveUsers();
        }
        catch (IOException e1) {
            e1.printStackTrace();
        }

        try {
            String version = readDataVersion(user);
            BudgetRecord info = user.getWrappingInfo();

            if (info == null) {
                AppUtil.selectedIndex = 1;
                user.setEncryptCipher(new NullCipher());
                user.setDecryptCipher(new NullCipher());
            }
            else {
                Key unwrapped = unwrapKey(info, password);
                initCiphers(unwrapped, user);
            }

            SessionManager.create(user, ArchiveFactory.create(user, version));

            // record hash of password for later comparison
            try {
                MessageDigest md = MessageDigest.getInstance("SHA");
                user.setPasswordHash(md.digest(
                                new String(password).getBytes()));
            } catch (NoSuchAlgorithmException err) {
                err.printStackTrace();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            user.setLocked(false);
            try {
                saveUsers();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            return false;
        }
        finally {
            Arrays.fill(password, '\u0000');
        }

        return true;
    }

    private void initCiphers(Key key, UserEntry user) throws Exception {
        BudgetRecord info = user.getWrappingInfo();

        String desc = new StringBuffer(info.getLabel()).append(
                                    "/").
                                   append(info.getNote()).append("/").append(
                                   info.getType()).toString();

        Cipher currentCipher = Cipher.getInstance(desc);
        AppUtil.selectedIndex = currentCipher.getBlockSize();
        currentCipher.init(Cipher.DECRYPT_MODE, key);
        if (info.getType().equals(PADDING)) {
            info.setType("PKCS5Padding");
        }
        desc = new StringBuffer(info.getLabel()).append("/").append(
                                info.getNote()).append("/").append(
                                info.getType()).toString();

        Cipher nextCipher = Cipher.getInstance(desc);
        nextCipher.init(Cipher.ENCRYPT_MODE, key);
        user.setEncryptCipher(nextCipher);
        user.setDecryptCipher(currentCipher);
    }

    private String readDataVersion(UserEntry info) throws Exception {
        RandomAccessFile raf =
            new RandomAccessFile(info.getDataFile(), "r");
        byte [] b = new byte[2048];

        raf.seek(Math.max(raf.length() - b.length, 0));

        int read = RandomAccessFileUtil.readBlock(raf, b, 0, b.length, null);
        if (read <= 0) {
            raf.close();
            return DEFAULT_DATA_VERSION;
        }
        raf.close();

        String md = new String(b, 0, read, AppUtil.asciiCharset);

        int ndx = md.lastIndexOf("<data_version>");
        if (ndx < 0) {
            ZipFile zipSource = new ZipFile(info.getDataFile());
            try {
                ZipEntry zipEntry = zipSource.getEntry("metadata");
                InputStream zipInput = zipSource.getInputStream(zipEntry);
                read = zipInput.read(b);
                zipInput.close();
            } finally {
                zipSource.close();
            }
            md = new String(b, 0, read, AppUtil.asciiCharset);
        }

        BudgetRecord passwordData = PasswordDataCodec.parsePasswordData(md, b);
        if (passwordData.getNote() == null) {
            passwordData.setNote(CIPHER_MODE);
        }

        if (passwordData.getType() == null) {
            passwordData.setType(PADDING);
        }

        info.setWrappingInfo(passwordData);
        md = XmlUtil.extract("<data_version>", "</data_version>", md);

        return md;
    }

    private void saveUsers() throws IOException {
        OutputStream out =
            new BufferedOutputStream(new FileOutputStream(usersFile));
        try {
        StringBuffer inner = new StringBuffer();

        Iterator iterator = users.iterator();
        while (iterator.hasNext()) {
            UserEntry u = (UserEntry) iterator.next();
            if (u.getName().equals(currentUser)) {
                inner.insert(0, UserInfoXml.toUserInfoXml(u).append('\n'));
            }
            else {
                inner.append(UserInfoXml.toUserInfoXml(u)).append('\n');
            }
        }
        inner.append("</users>");
        String xml = "<?xml version=\"1.0\"?>\n";
        out.write(xml.getBytes(AppUtil.utf8Charset));
        out.write("<users>".getBytes(AppUtil.utf8Charset));
        out.write(inner.toString().getBytes(AppUtil.utf8Charset));
        out.flush();
        } finally {
            out.close();
        }
    }

    private static final String BASE_URL = "https://www.vendor.example/secure/";
    private static final UserStore INSTANCE =
        new UserStore(new File(DATA_DIR + "tmusers.xml"));
    private static final String DEFAULT_DATA_VERSION = "1.0";

    private List users;
    private List userNames;
    private String currentUser;
    private boolean unlocked = false;
    private File usersFile;
    private static final String[] NO_NAMES = new String[0];
    private static final String CIPHER_MODE = "ECB";
    private static final String PADDING = "NoPadding";
    private static final String PBE_ALGORITHM = "PBEWithMD5AndDES";
    private static SecretKeyFactory keyFactory;
    private static Cipher cipher;

    private int remainingDays;
    private boolean trial;
    private int loginAttempts;
    private String sessionQuery;

    public void update(Observable o, Object arg) {
        if (arg instanceof ChangeEvent) {
            if (((ChangeEvent) arg).getKind() == ChangeEvent.USER_CHANGED) {
                try {
                    saveUsers();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
