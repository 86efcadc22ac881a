/*
 * Declares a session's connection, result store and its open, close and refresh steps.
 */
package unnamed;

public interface Session
{
    DocumentState getConnection();


    RecordStore getResult();

    void open()
    throws Exception;

    void close()
    throws Exception;

    void refresh()
    throws Exception;
}
