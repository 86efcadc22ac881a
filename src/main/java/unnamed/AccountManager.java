/*
 * Keeps the user entries listed in an XML users file, lets callers add, find, remove and unlock
 * them, and sends login, sign-up, status and password-change requests to a remote HTTPS server.
 * Unlocking reads the key-wrapping parameters from the tail of the user's data file or from its
 * "metadata" zip entry, unwraps a Blowfish key with a key derived from the password, and installs
 * ciphers on the entry. It then opens a session, falling back to temporary copies if the archive
 * is damaged. The users and userNames lists are kept parallel, and the static key factory and
 * cipher are created on demand by wrapKey and unwrapKey. onText fills sessionQuery, which onTag
 * appends when it is non-empty and onAttribute always appends; save rewrites the whole users file
 * with the current user's entry first.
 */
package unnamed;

import com.jalvito.jnlp.JNLPLauncher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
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
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * This singleton maintains the list of user accounts registered on this
 * computer.
 */
public class AccountManager implements ParserCallback, Observer, Notifier {

    /**
     * Used both to derive the wrapping key from a password and as the wrap/unwrap cipher
     * algorithm.
     */
    private static final String PBE_ALGORITHM = "PBEWithMD5AndDES";
    private static final String ECB_MODE = "ECB";
    private static final String NO_PADDING = "NoPadding";
    /**
     * Returned by readMetadataVersion when the data file's tail is empty or holds no data_version
     * element.
     */
    private static final String DEFAULT_DATA_VERSION = "zip-1.0";
    private static final String[] EMPTY_STRINGS = new String[0];
    private static final String SECURE_BASE_URL =
            "https://www.vendor.example/secure/";

    /**
     * Ends with a slash, so per-user file names are built by plain concatenation onto it.
     */
    private static final String dataDir; // data files go in here
    private static final AccountManager INSTANCE;

    /**
     * Holds UserEntry objects in the same order as userNames; every add and remove touches both
     * lists so the two stay parallel.
     */
    private List users;
    /**
     * Set only after a successful unlock; save uses it to write this user's entry first.
     */
    private String currentUser;
    private List userNames;
    private File usersFile;

    /**
     * Static and shared by all wrap and unwrap calls; stays null until initCrypto runs, which
     * wrapKey and unwrapKey trigger on first use.
     */
    private static SecretKeyFactory keyFactory;
    private static Cipher cipher;

    /**
     * Set under the instance monitor in initCrypto so that threads waiting on this object are
     * woken once crypto is available.
     */
    private boolean ready = false;
    /**
     * Result of the last onTag call: a positive level from the server, 0 when the reply could not
     * be parsed or SHA was missing, and -1 when the user is not registered or the reply is empty
     * or comes from another page.
     */
    private int authLevel;
    /**
     * Only ever set to true, by onTag, when the server reply is NOT_REGISTERED or starts with
     * TRIAL.
     */
    private boolean trial;
    private int status;
    /**
     * Query string of the page reached after a successful onText login; empty until then.
     */
    private String sessionQuery;
    private ObservableValue notifier;

    static {
        String dir = "";
        File file = null;
        boolean fileExists = false;
        // The directory beside the update directory is used only if a users.xml already exists
        // there; otherwise the user's home directory is used, whether or not the file exists.
        if (JNLPLauncher.updateDir != null) {
            dir = JNLPLauncher.updateDir.getParent() + "/Monesafe_Data/";
            file = new File(dir + "users.xml");
            fileExists = file.exists();            
        }
        if (! fileExists) {
            dir = System.getProperty("user.home") + "/Monesafe_Data/";
            file = new File(dir + "users.xml");
        }
        dataDir = dir;
        INSTANCE = new AccountManager(file);
    }

    private AccountManager(File file) {
        usersFile = file;
        notifier = new ObservableValue(this);
        users = new ArrayList();
        userNames = new ArrayList();

        try {
            // A missing users file is created empty, together with its directories, so reading it
            // below does not fail on first run.
            if (! file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();                
            }
            InputStream in = new BufferedInputStream(new FileInputStream(file));
            try {
                StreamReader sr = new StreamReader(1024);

                StringBuffer fileContents = sr.readString(in, AppUtil.utf8Charset);

                // Entries are read until the parser returns null, and each one adds both the entry
                // and its name, keeping the two lists in step.
                UserEntry config;
                while ((config = UserInfoXml.parseUserInfo(fileContents)) != null)
                {
                    users.add(config);
                    userNames.add(config.getName());
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        authLevel = 0;
        trial = false;
        status = 0;
        sessionQuery = "";
    }

    /**
     * Initializes the crypto system ahead of its first use. If the crypto
     * system is not initialized, this method is invoked automatically when
     * it is needed.
     */
    public void initCrypto()
            throws NoSuchAlgorithmException, NoSuchPaddingException {
        // Both objects are assigned before ready is set, so anyone woken by notifyAll finds them
        // in place.
        keyFactory = SecretKeyFactory.getInstance(PBE_ALGORITHM);
        cipher = Cipher.getInstance(PBE_ALGORITHM);
        synchronized (this) {
            ready = true;
            this.notifyAll();
        }
    }

    /**
     * Returns whether the crypto system was initialized.
     */
    public boolean isOpen() { return ready; }

    /**
     * Returns the instance of the account manager.
     */
    public static AccountManager getInstance() { return INSTANCE; }

    /**
     * Returns the name of the user currently logged in.
     */
    public String getName() { return currentUser; }

    /**
     * Returns the names of the known users. A new array is returned on each
     * call; modifying it has no effect on this object.
     */
    public String[] getNames() { return (String[]) userNames.toArray(
            EMPTY_STRINGS); }

    /**
     * Gets the number of user entries known on this computer.
     */
    public int size() { return users.size(); }

    /**
     * Returns the user entry with the given name, or {@code null} if no
     * such entry exists.
     */
    public UserEntry getEntry(String name) {
        Iterator it = users.iterator();
        UserEntry entry;
        while (it.hasNext()) {
            entry = (UserEntry) it.next();
            if (entry.getName().equals(name)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Adds the entry if it is not known yet, creates its data files and
     * generates a new key protected by the given password.
     */
    public boolean authenticateEntry(UserEntry config, char[] password) {
        // Membership uses UserEntry equality, so an entry already in the list is not added twice
        // and no USER_ADDED event is published for it.
        if (! users.contains(config)) {
            users.add(config);
            userNames.add(config.getName());
            notifier.publishCode(ChangeEvent.USER_ADDED);
        }
        // File creation errors are printed inside createUserFiles and do not stop key generation.
        createUserFiles(config);
        try {
            // A fresh key is generated and wrapped with this password every time, replacing any
            // wrapping info the entry already had.
            createKeys(config, password);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates an empty zip for each of the two per-user files under dataDir if it is missing, then
     * records both files on the entry; an IOException leaves the remaining file unset.
     */
    private void createUserFiles(UserEntry config) {
        try {
            File f = new File(dataDir + config.getName() + "_monesafe.data");
            if (! f.exists()) {
                ZipUtil.createEmptyZip(f);
            }
            config.setBackupFile(f);
            f = new File(dataDir + config.getName() + "_monesafe.bk");
            if (! f.exists()) {
                ZipUtil.createEmptyZip(f);
            }
            config.setDataFile(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the user from this system.
     * @param entry an entry retrieved from {@link #getEntry(String)}.
     */
    public boolean removeUser(UserEntry entry) {
        // The name is removed only when the entry was found, so a name is never dropped while its
        // entry stays.
        boolean removed = users.remove(entry);
        if (removed) {
            userNames.remove(entry.getName());
        }
        return removed;
    }

    /**
     * Checks whether the account with the given name exists and is locked.
     * @return {@code true} if locked.
     */
    public boolean containsName(String name) {
        UserEntry config = getEntry(name);
        if (config != null) {
            // Returns the entry's locked flag, which unlock sets to true and clear or a failed
            // unlock sets back to false.
            return config.isLocked();
        } else {
            return false;
        }
    }

    /**
     * Opens an existing account with the given password.
     * @return whether the account was opened.
     */
    public boolean authenticateName(String name, char[] password) {
        UserEntry config = getEntry(name);
        if (config != null) {
            // unlock clears the password array in all cases, so the caller cannot reuse it after
            // this call.
            if (unlock(config, password)) {
                currentUser = name;
                // Registers this manager as an observer of the entry, so its SAVE_REQUESTED events
                // reach update and rewrite the users file.
                config.addObserver2(this);
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Logs in at the server with the given user name and password.
     */
    public boolean onText(String username, char[] password) throws IOException {
        // Login counts as successful only if the page finally fetched is account.php; the query of
        // that URL becomes the session query for later requests.
        HtmlRequest request = new HtmlRequest(
                new URL(SECURE_BASE_URL + "login.php?action=process"), null);
        request.setMethod("POST");

        StringBuffer buffer = new StringBuffer();
        buffer.append("action=process&email_address=");
        buffer.append(URLEncoder.encode(username));
        buffer.append("&password=").append(URLEncoder.encode(
                String.valueOf(password)));
        request.setQuery(buffer.toString());
        buffer = new StringBuffer();

        PageResource resource = HttpFetcher.getInstance()
                .fetchWithTimeout(request, buffer, null, false, 10000);
        // For example, a final URL of .../account.php?sid=x stores "sid=x" in sessionQuery, while
        // any other final page returns false and leaves sessionQuery as it was.
        if (resource.getUrl().getPath().endsWith("account.php")) {
            sessionQuery = resource.getUrl().getQuery();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Signs up a new user with the given user name at the server.
     */
    public boolean signUp(String username, boolean serviceRules)
			throws IOException
	{
		// No request is sent unless the service rules were accepted.
		if (! serviceRules)
			return false;
        String url = SECURE_BASE_URL + "signup.php?action=process";
        String query = "agreed=true&email_address=" + URLEncoder.encode(
                username);
        HtmlRequest request = new HtmlRequest(new URL(url), null);
        request.setQuery(query);
        request.setMethod("POST");

        StringBuffer buffer = new StringBuffer();
        PageResource resource = HttpFetcher.getInstance()
                .fetchWithTimeout(request, buffer, null, false, 10000);
        // Ending up back on signup.php means the server rejected the sign-up; any other final page
        // counts as success.
        if (resource.getUrl().getPath().endsWith("signup.php")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks the server for the account status of the given user name.
     */
    public boolean onTag(String fieldName) throws IOException {
        // The response is "NOT_REGISTERED" or a number, optionally
        // preceded by "TRIAL".
        try {
            // The name is sent as the hex form of its SHA digest, built from the platform default
            // encoding of the name.
            MessageDigest encoder = MessageDigest.getInstance("SHA");
            byte[] data = encoder.digest(fieldName.getBytes());
            String count = URLEncoder.encode(XmlUtil.toHex(data));
            String url = SECURE_BASE_URL + "monesafe_auth.php?sha1=" + count;
            // The login session query from onText is appended only when one exists.
            if (sessionQuery.length() > 0) {
                url += "&" + sessionQuery;
            }
            HtmlRequest request = new HtmlRequest(new URL(url), null);
            StringBuffer buffer = new StringBuffer();
            PageResource resource = HttpFetcher.getInstance()
                    .fetch(request, buffer, null, false);
            // A reply from any other page sets authLevel to -1 and leaves trial unchanged.
            if (resource.getUrl().getPath().endsWith("monesafe_auth.php")) {
                String value = buffer.toString().trim();
                if (value.equals("NOT_REGISTERED")) {
                    authLevel = -1;
                    trial = true;
                } else {
                    // For example, "TRIAL 5" sets trial, trims the remainder to "5" and gives
                    // authLevel 5; a bare "TRIAL" leaves an empty value and gives -1.
                    if (value.startsWith("TRIAL")) {
                        trial = true;
                        value = value.substring(5).trim();
                    }
                    // A non-numeric value such as "abc" gives 0, so the method returns false
                    // without treating the user as unregistered.
                    if (value.length() > 0) {
                        try {
                            authLevel = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            authLevel = 0;
                        }
                    } else {
                        authLevel = -1;
                    }
                }
            } else {
                authLevel = -1;
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            authLevel = 0;
        }
        // Only a positive level counts as authorised; 0 and -1 both return false.
        if (authLevel > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    public int getCount() { return authLevel; } 

    public boolean isDone() { return trial; }
    public int getStatus() { return status; }

    public boolean unlockAndLogin(UserEntry config, char[] password) {
        try {
            // The order matters: the server check comes first, then authenticateEntry writes a new
            // wrapped key with the password, and only then does authenticateName unwrap it with
            // the same array, which unlock clears.
            if (onTag(config.getName())
                    && authenticateEntry(config, password))
            {
                return authenticateName(config.getName(), password);
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Finds the entry of the given user. A new entry is created for the
     * user if no such entry exists.
     */
    public UserEntry findEntry(String name) {
        // The new entry is put first in both lists and saved at once; a save error is only
        // printed, and the entry stays in memory.
        if (! userNames.contains(name)) {
            StoreConfig config = new StoreConfig(name, null, null);
            // The preferences limits are reset to zero whenever a new user entry is created here.
            Preferences.getInstance().setLimit(0, 0);
            users.add(0, config);
            userNames.add(0, name);
            try {
                save();
            } catch (IOException e) {
                e.printStackTrace();
            }
            notifier.publishCode(ChangeEvent.USER_ADDED);
            return config;
        } else {
            return getEntry(name);
        }
    }

    /**
     * Marks the entry of the open session as unlocked, saves the user list
     * and closes the session.
     */
    public void clear() {
        SessionManager session = SessionManager.instance();
        if (session == null) {
            return;
        }
        // Does nothing when there is no session or the session has no entry.
        UserEntry config = session.getPreferences();
        if (config == null) {
            return;
        }
        // The flag is cleared before saving, so the users file records the entry as no longer in
        // use.
        config.setLocked(false);
        try {
            save();
            // The session is closed only after save succeeds; if save throws, the session stays
            // open.
            session.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean onAttribute(String userName, char[] oldPassword,
            char[] password, String problem, char[] solution) throws IOException
    {
        // sessionQuery is appended even when it is empty, so the login from onText should come
        // first.
        String url = SECURE_BASE_URL + "set_password.php?" + sessionQuery;
        HtmlRequest request = new HtmlRequest(new URL(url), null);
        request.setMethod("POST");
        StringBuffer query = new StringBuffer();
        query.append("action=process&password_current=");
        query.append(URLEncoder.encode(String.valueOf(oldPassword)));
        query.append("&password_new=").append(URLEncoder.encode(
                String.valueOf(password)));
        query.append("&password_confirmation=").append(URLEncoder.encode(
                String.valueOf(password)));
        query.append("&reset_question=").append(URLEncoder.encode(
                problem));
        query.append("&reset_answer=").append(URLEncoder.encode(
                String.valueOf(solution)));
        query.append("&email_address=").append(URLEncoder.encode(
                userName));
        request.setQuery(query.toString());
        StringBuffer buffer = new StringBuffer();
        PageResource resource = HttpFetcher.getInstance()
                .fetchWithTimeout(request, buffer, null, false, 30000);
        // As with login, success is judged only by the request ending on account.php.
        if (resource.getUrl().getPath().endsWith("account.php")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Changes the password protecting the entry's key. If the entry has no
     * key yet, a new one is created. Both passwords are cleared afterwards.
     */
    public boolean changeUserPassword(UserEntry entry, char[] oldPassword,
            char[] newPassword)
    {
        // Null wrapping info means the entry has no key yet, so a new one is created and the old
        // password is not used.
        BudgetRecord info = entry.getWrappingInfo();
        MessageDigest digester = null;

        try {
            digester = MessageDigest.getInstance("SHA");
            if (info == null) {
                createKeys(entry, newPassword);
            } else {
                // A wrong old password makes the unwrap throw, which returns false before the new
                // password is applied.
                Key key = unwrapKey(info, oldPassword);
                wrapKey(info, newPassword, key);
            }
            // The stored hash is taken before the finally block zeroes the array.
            byte[] hash = digester.digest(new String(
                    newPassword).getBytes());
            entry.setPasswordHash(hash);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both caller arrays are zeroed whether the change succeeded or failed.
            Arrays.fill(oldPassword, (char) 0);
            Arrays.fill(newPassword, (char) 0);
        }
        return true;
    }

    private void createKeys(UserEntry config, char[] password)
            throws Exception
    {
        // The key is generated with the application's shared SecureRandom, and the same source
        // supplies the salt.
        KeyGenerator generator = KeyGenerator.getInstance("Blowfish");
        SecureRandom random = AppUtil.getSecureRandom();
        generator.init(random);
        Key key = generator.generateKey();
        BudgetRecord info = new BudgetRecordImpl();
        info.setLabel(key.getAlgorithm());
        info.setNote(ECB_MODE);
        info.setType(NO_PADDING);
        // Stored as the key type passed to Cipher.unwrap, where 3 is the value of
        // Cipher.SECRET_KEY.
        info.setCount(3);
        // An 8-byte salt is stored in the record's key field and used by wrapKey and unwrapKey.
        info.setKey(random.generateSeed(8));
        // Stored in the version field and used as the PBE iteration count in wrapKey and
        // unwrapKey.
        info.setVersion(1000);
        // The wrapped key must be stored before the record is set on the entry and the ciphers are
        // built from the plain key.
        wrapKey(info, password, key);
        config.setWrappingInfo(info);
        setupCiphers(key, config);
    }

    // Wraps the key with a key derived from the password, using the salt and
    // iteration count of info, and stores the wrapped key in info.
    private void wrapKey(BudgetRecord info, char[] password, Key key)
            throws Exception
    {
        // The salt and iteration count come from info, so wrapping and unwrapping derive the same
        // key only when info is unchanged in between.
        PBEKeySpec spec = new PBEKeySpec(password);
        PBEParameterSpec paramSpec = new PBEParameterSpec(
                info.getKey(), info.getVersion());

        // Lazy set-up, so callers need not call initCrypto first.
        if (keyFactory == null) {
            initCrypto();
        }
        SecretKey sk = keyFactory.generateSecret(spec);
        // The cipher is static and re-initialised on every call, so two wrap or unwrap calls
        // running at once would interfere.
        cipher.init(Cipher.WRAP_MODE, sk, paramSpec);
        info.setHash(cipher.wrap(key));
    }

    // Unwraps the key stored in info with a key derived from the password.
    private Key unwrapKey(BudgetRecord info, char[] password)
            throws Exception
    {
        PBEKeySpec spec = new PBEKeySpec(password);
        PBEParameterSpec paramSpec = new PBEParameterSpec(info.getKey(),
                info.getVersion());

        if (keyFactory == null) {
            initCrypto();
        }
        SecretKey secretKey = keyFactory.generateSecret(spec);
        cipher.init(Cipher.UNWRAP_MODE, secretKey, paramSpec);
        // The wrapped bytes are read from the hash field; the label gives the key algorithm and
        // the count gives the key type.
        return cipher.unwrap(info.getHash(), info.getLabel(),
                info.getCount());
    }

    // Unlocks the entry with the password and opens its session.
    private boolean unlock(UserEntry config, char[] password) {
        // The entry is marked as in use and saved before the password is checked; the catch block
        // below undoes this if unlocking fails.
        config.setLocked(true);
        try {
            save();
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // Reading the version also reloads the wrapping info from the data file, so the check
            // below sees what the file holds.
            String version = readMetadataVersion(config);
            BudgetRecord pbeInfo = config.getWrappingInfo();
            if (pbeInfo == null) {
                // The exception goes to the catch below, which unlocks the entry again and returns
                // false.
                throw new Exception("No password metadata was found");
            }
            // A wrong password makes the unwrap throw, so unlock returns false.
            Key key = unwrapKey(pbeInfo, password);
            setupCiphers(key, config);
            try {
                SessionManager.create(config, ArchiveFactory.create(config,
                        version));
            } catch (ZipException e) {
                e.printStackTrace();
                // try restoring backup
                if (tryRestoreBackup(config)) {
                    try {
                        SessionManager.create(config, ArchiveFactory.create(
                                config, version));
                        // The retry worked, so the newest copy of the damaged file is deleted.
                        restoreBackup(config, false); // delete backups
                    } catch (ZipException e2) {
                        e2.printStackTrace();
                        // The retry failed too, so the copy of the damaged file is put back; the
                        // session is not opened, yet the method still returns true.
                        restoreBackup(config, true); // restore and delete tmps
                    }
                } else {
                    throw e;
                }
            }
            // A missing SHA algorithm is only printed and leaves the old password hash in place.
            try {
                MessageDigest digester = MessageDigest.getInstance("SHA");
                byte[] hash = digester.digest(new String(password)
                        .getBytes());
                config.setPasswordHash(hash);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the locked flag is reset and saved again, undoing the step at the start
            // of the method.
            config.setLocked(false);
            try {
                save();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            return false;
        } finally {
            // The caller's password array is zeroed on every path, including a successful unlock.
            Arrays.fill(password, (char) 0);
        }
        return true;
    }

    private void setupCiphers(Key key, UserEntry config)
            throws Exception
    {
        BudgetRecord info = config.getWrappingInfo();
        // Builds the transformation from the record, for example Blowfish/ECB/NoPadding for keys
        // made by createKeys.
        Cipher decryptCipher = Cipher.getInstance(info.getLabel()
                + '/' + info.getNote() + '/' + info.getType());

        // Stores the cipher's block size in a shared static field (8 for Blowfish) before anything
        // else changes the record.
        AppUtil.selectedIndex = decryptCipher.getBlockSize();
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
        // Switching to PKCS5Padding here changes the stored record, so the encrypt cipher adds
        // padding while this decrypt cipher does not; a later call on the same record builds both
        // with padding.
        if (info.getType().equals(NO_PADDING)) {
            info.setType("PKCS5Padding");
        }
        Cipher encryptCipher = Cipher.getInstance(info.getLabel()
                + '/' + info.getNote() + '/' + info.getType());

        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        config.setEncryptCipher(encryptCipher);
        config.setDecryptCipher(decryptCipher);

        // The log file always gets an unpadded Blowfish ECB pair built from the same key, whatever
        // the record says.
        String transformation = "Blowfish/ECB/NoPadding";

        encryptCipher = Cipher.getInstance(transformation);
        encryptCipher.init(Cipher.ENCRYPT_MODE, key);
        decryptCipher = Cipher.getInstance(transformation);
        decryptCipher.init(Cipher.DECRYPT_MODE, key);
        EncryptedLogFile.getInstance().setCiphers(encryptCipher,
                decryptCipher);
    }

    private String readMetadataVersion(UserEntry config) throws Exception {
        final int BUFFER_SIZE = 2048;
        // Only the last block of the data file is read, because the metadata is looked for at the
        // end of the file.
        RandomAccessFile raf = new RandomAccessFile(config.getDataFile(), "r");
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        try {
            // For example, a 10000-byte file is read from offset 7952, and a 500-byte file is read
            // whole from offset 0.
            raf.seek(Math.max(raf.length() - buffer.length, 0));
            len = RandomAccessFileUtil.readBlock(raf, buffer, 0, buffer
                    .length, null);
        } finally {
            raf.close();
        }
        // An empty file gives the default version and leaves the entry's wrapping info unchanged.
        if (len <= 0) { // unexpected
            return DEFAULT_DATA_VERSION;
        }
        String dta = new String(buffer, 0, len, AppUtil.asciiCharset);
        // If no data_version tag is found in the tail, the file is read as a zip archive with a
        // metadata entry; if that entry is missing, the tail text is still used.
        boolean zipArchive = dta.lastIndexOf("<data_version>") < 0;
        if (zipArchive) {  // metadata is kept in a zip entry
            String metaData = readZipMetadata(config, buffer);
            if (metaData != null) {
                dta = metaData;
            }
        }
        // The same buffer is passed on; after the zip read it holds the metadata bytes.
        BudgetRecord info = PasswordDataCodec.parsePasswordData(dta,
                buffer);
        if (info != null) {
            // Records without mode or padding get ECB and NoPadding, the same values createKeys
            // writes.
            if (info.getNote() == null) {
                info.setNote(ECB_MODE);
            }
            if (info.getType() == null) {
                info.setType(NO_PADDING);
            }
            config.setWrappingInfo(info);
        }
        // The version is taken from the same text as the wrapping info.
        String version = XmlUtil.extractBetween("<data_version>",
                "</data_version>", dta);
        if (version == null) {
            version = DEFAULT_DATA_VERSION;
        }
        return version;
    }
    
    private String readZipMetadata(UserEntry config, byte[] buffer)
            throws ZipException, IOException, UnsupportedEncodingException
    {
        String dta = null;
        // Opening the archive throws ZipException if the data file is not a valid zip.
        ZipFile zipFile = new ZipFile(config.getDataFile());
        try {
            ZipEntry entry = zipFile.getEntry("metadata");
            if (entry != null) {
                InputStream in = zipFile.getInputStream(entry);
                // A single read fills the buffer with at most its length in bytes.
                int bytesRead = in.read(buffer);
                in.close();
                dta = new String(buffer, 0, bytesRead, AppUtil.asciiCharset);
            }
        } finally {
            zipFile.close();
        }
        return dta;
    }

    /**
     * Rewrites the whole users file from memory on every call.
     */
    private void save() throws IOException {
        OutputStream out = new BufferedOutputStream(new FileOutputStream(
                usersFile));
        try {
            Iterator it = users.iterator();
            UserEntry config;
            StringBuffer buffer = new StringBuffer();

            while (it.hasNext()) {
                config = (UserEntry) it.next();
                // Entries are kept in list order, except that the current user's entry is moved to
                // the front; for example a, b, c with current user b is written as b, a, c.
                if (config.getName().equals(currentUser)) {
                    buffer.insert(0, UserInfoXml.toUserInfoXml(config).append('\n'));
                } else {
                    buffer.append(UserInfoXml.toUserInfoXml(config)).append('\n');
                }
            }
            // The closing tag goes into the buffer, while the XML header and opening tag are
            // written to the stream first.
            buffer.append("</users>");
            out.write("<?xml version=\"1.0\"?>\n".getBytes(AppUtil.utf8Charset));
            out.write("<users>".getBytes(AppUtil.utf8Charset));
            out.write(buffer.toString().getBytes(AppUtil.utf8Charset));
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * This handles requests to save the configuration file.
     */
    public void update(Observable src, Object event)
    {
        // Only SAVE_REQUESTED events cause a write; all other codes and non-ChangeEvent objects
        // are ignored.
        if (event instanceof ChangeEvent) {
            switch (((ChangeEvent) event).getCode()) {
            case ChangeEvent.SAVE_REQUESTED:
            try {
                save();
            } catch (IOException e) {
                e.printStackTrace();
            }
            default:
            }
        }
    }

    public void addObserver2(Observer obs) { notifier.addObserver(obs); }
    public void removeObserver(Observer obs) { notifier.deleteObserver(obs); }

    private boolean tryRestoreBackup(UserEntry config) {
        // Copies named with the user name plus "tmp" and ending in .tmp are searched in the data
        // file's directory.
        File f = findNewestFile(config, config.getName() + "tmp", ".tmp");
        if (f != null) { // backup file exists
            byte[] buffer = new byte[4096];
            File dataFile = config.getDataFile();
            try {
                // The damaged data file is copied to a new temp file named with the user name plus
                // "bk", so restoreBackup can later find it or put it back.
                File out = File.createTempFile(config.getName() + "bk",
                    ".tmp", dataFile.getParentFile());
                RandomAccessFileUtil.copyFile(dataFile, out, buffer);
                // The result of delete is ignored; the copy below writes the chosen copy to the
                // data file path.
                dataFile.delete(); // damaged file deleted
                // Returns true once both copies succeed; an IOException from either copy returns
                // false.
                RandomAccessFileUtil.copyFile(f, dataFile, buffer);
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void restoreBackup(UserEntry config, boolean exception) {
        // Looks for the copy of the damaged file made by tryRestoreBackup; if none exists, nothing
        // changes.
        File f = findNewestFile(config, config.getName() + "bk", ".tmp");
        if (f == null) {
            return;
        } else if (exception) { // deletes failed file
            byte[] buffer = new byte[4096];
            File dataFile = config.getDataFile();
            dataFile.delete();
            try { // restores file from backup
                RandomAccessFileUtil.copyFile(f, dataFile, buffer);
                f.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else { // just delete backup file
            // The retry worked, so the copy of the damaged file is no longer needed.
            f.delete();
        }
    }

    private File findNewestFile(UserEntry config, final String prefix,
            final String suffix)
    {
        File dir = config.getDataFile().getParentFile();
        // Matches plain file names in the data directory by prefix and suffix.
        File[] files = dir.listFiles(new FileFilter() {
            public boolean accept(File pathname) {
                String name = pathname.getName();
                if (name.startsWith(prefix) && name.endsWith(suffix)) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        File feet = null;
        // The first match is taken whatever its size; a later match replaces it only if that file
        // is non-empty and newer; with no matches, null is returned.
        for (int i = 0; i < files.length; i++) {
            if (feet == null) {
                feet = files[i];
            } else if (files[i].length() > 0 && files[i].lastModified()
                    > feet.lastModified())
            {
                feet = files[i];
            }
        }
        return feet;
    }
}
