/*
 * Keeps one process-wide log in a temporary file, writing each message as UTF-8 bytes through a
 * cipher stream. The first write opens the file. openForReading returns a decrypting stream over
 * it, redact rewrites it into a fresh file with chosen strings crossed out, and close deletes it.
 * A cipher not set before the streams are built becomes a NullCipher that passes bytes through
 * unchanged. Every public instance method is synchronized, so writes, reads and redact's file swap
 * do not interleave.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NullCipher;

public class EncryptedLogFile {
    public static final String CHARSET_NAME = "UTF-8";

    private static final int BUFFER_SIZE = 4096;

    private static EncryptedLogFile instance;
    /**
     * Read buffer for redact. It is allocated in open, so redact depends on openForReading having
     * opened the log.
     */
    private byte[] buffer;

    public static synchronized EncryptedLogFile getInstance() {
        if (instance == null)
            instance = new EncryptedLogFile();
        return instance;
    }

    private Cipher encryptCipher;
    private Cipher decryptCipher;

    private File logFile;
    private FileOutputStream rawOut;
    private CipherOutputStream cipherOut;

    /**
     * Takes effect only for streams created afterwards; an open cipherOut keeps the cipher it was
     * built with.
     */
    public synchronized void setCiphers(Cipher encrypt, Cipher decrypt) {
        encryptCipher = encrypt;
        decryptCipher = decrypt;
    }

    public synchronized File getLogFile() {
        return logFile;
    }

    public synchronized boolean hasLogFile() {
        return logFile != null;
    }

    public synchronized void open() throws IOException {
        buffer = new byte[BUFFER_SIZE];

        logFile = File.createTempFile("mon", "log");

        rawOut = new FileOutputStream(logFile);

        if (encryptCipher == null)
            encryptCipher = new NullCipher();

        if (cipherOut == null)
            cipherOut = new CipherOutputStream(rawOut, encryptCipher);
    }

    /**
     * The padding goes through write, which opens a log if none exists, so reading without a prior
     * write still finds a file.
     */
    public synchronized InputStream openForReading() throws IOException {
        // pad the log with spaces before reading it back
        write("        ", false);

        if (decryptCipher == null)
            decryptCipher = new NullCipher();

        InputStream in = new FileInputStream(logFile);
        return new CipherInputStream(in, decryptCipher);
    }

    /**
     * When scrambleData is true, long digit runs are replaced before anything reaches the file. If
     * opening fails or no cipher stream exists, the message is not written.
     */
    public synchronized void write(String msg, boolean scrambleData) {
        if (scrambleData) {
            StringBuffer buf = new StringBuffer(msg);
            scrambleDigits(buf);
            msg = buf.toString();
        }

        // open the log if it is closed
        if (logFile == null) {
            try {
                open();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (cipherOut != null)
            writeString(cipherOut, msg);
    }

    private static void writeString(CipherOutputStream out, String s) {
        try {
            out.write(s.getBytes(CHARSET_NAME));
            out.flush();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Go through the message and randomly scramble any runs of three or more digits found there.
     */
    private static void scrambleDigits(StringBuffer buf) {
        // In "id 12345 at 50%", the run 12345 is replaced with five random digits when the
        // following space is reached, while 50 is kept because '%' resets the count. A digit right
        // after '/' or '"' is not counted, and since prevChar changes only on non-digits, that
        // whole run is left alone, as in "/123456".
        char prevChar = ' ';
        int digitCount = 0;
        int length = buf.length();
        for (int charAt = 0; charAt < length; charAt++) {
            char ch = buf.charAt(charAt);

            if (!Character.isDigit(ch))
            // if not a digit, remember for next time around
            {
                prevChar = ch;

                // digits before a percent sign are kept
                if (ch == '%')
                    digitCount = 0;

                // At the first non-digit after a run, the digitCount characters just before this
                // position are exactly that run, so they are overwritten in place.
                if (digitCount >= 3) {
                    for (int iDigit = 1; iDigit <= digitCount; iDigit++) {
                        buf.setCharAt(charAt - iDigit, Integer.toString((int) (Math.random() * 10))
                                .charAt(0));
                    }
                }
                digitCount = 0;
            }
            else // the character is a digit -- is it an element in something like a URL or condition?
            if (prevChar != '/' && prevChar != '"' && !Character.isLetter(ch)) {
                digitCount++;
            }
        }

        // scramble a run of digits at the end of the message
        if (digitCount >= 3) {
            // A run that ends the message has no following non-digit, so it is replaced here,
            // counting back from the end.
            for (int iDigit = 1; iDigit <= digitCount; iDigit++) {
                buf.setCharAt(length - iDigit, Integer.toString((int) (Math.random() * 10)).charAt(0));
            }
        }
    }

    /**
     * Copy the log file, but this time scrubbing all occurrences of the strings
     * listed in the array "filter".
     */
    public synchronized void redact(String[] filter) {
        // Reads the whole decrypted log into memory and replaces each occurrence of every
        // non-empty filter string with as many X characters, so the length is unchanged; "card
        // 4111 ok" with filter "4111" becomes "card XXXX ok". The result is encrypted into a new
        // temporary file, and that file then takes the old log's place.
        InputStream in = null;
        FileOutputStream out = null;
        CipherOutputStream cin = null;

        File outputFile = null;
        try {
            in = openForReading();

            // create the output destination
            outputFile = File.createTempFile("mon", "log");
            out = new FileOutputStream(outputFile);
            cin = new CipherOutputStream(out, encryptCipher);

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            while (true) {
                int length = in.read(buffer);
                if (length < 0)
                    break;
                bytes.write(buffer, 0, length);
            }

            StringBuffer buf = new StringBuffer(bytes.toString(CHARSET_NAME));

            int filterCount = filter.length;
            for (int iFilter = 0; iFilter < filterCount; iFilter++) {
                String cut = filter[iFilter];
                int length2 = cut.length();
                if (length2 == 0)
                    continue;

                char[] cross = new char[length2];
                Arrays.fill(cross, 'X');
                String crossout = new String(cross);

                int startAt = 0;
                while (true) {
                    startAt = buf.indexOf(cut, startAt);
                    if (startAt < 0)
                        break;
                    buf.replace(startAt, startAt + length2, crossout);
                    startAt += length2;
                }
            }

            writeString(cin, buf.toString());
            in.close();
            // close deletes the original log and nulls the fields; the assignments after the try
            // refill them with the new file and its open streams.
            close();
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
            // On failure the partial copy is deleted, and the fields still point at the current
            // log.
            discard(in, cin, out, outputFile);
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            discard(in, cin, out, outputFile);
            return;
        }
        logFile = outputFile;
        rawOut = out;
        cipherOut = cin;
    }

    private static void discard(InputStream in, CipherOutputStream cin, FileOutputStream out, File file) {
        try {
            if (in != null)
                in.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (cin != null)
                cin.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (out != null)
                out.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (file != null)
            file.delete();
    }

    /**
     * Does nothing when no log is open; otherwise it closes the streams, deletes the file and
     * clears the fields so the next write starts a new log.
     */
    public synchronized void close() {
        if (this.logFile == null)
            return;
        try {
            if (cipherOut != null)
                cipherOut.close();

            if (rawOut != null)
                rawOut.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        logFile.delete();
        logFile = null;

        rawOut = null;
        cipherOut = null;
    }
}
