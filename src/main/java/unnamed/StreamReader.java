package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end, into bytes or text. The stream is left open.
 */
public class StreamReader {
    private final byte[] buffer;

    public StreamReader(int bufferSize) {
        buffer = new byte[bufferSize];
    }

    public synchronized byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public StringBuffer readString(InputStream in, String charset) throws IOException {
        return new StringBuffer(new String(readBytes(in), charset));
    }
}
