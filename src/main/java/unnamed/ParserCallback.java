package unnamed;

import java.io.IOException;

/**
 * Receives text, tag and attribute events from a parser. Each callback may throw IOException.
 */
public interface ParserCallback extends SecretStore {
  boolean onText(String text, char[] ch) throws IOException;
  boolean onTag(String tagName) throws IOException;
  boolean onAttribute(String tagName,
                      char[] name, char[] type,
                      String value,
                      char[] id)
    throws IOException;
  int getCount();
  boolean isDone();
}
