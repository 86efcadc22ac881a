/*
 * Adapts a JSSE SSLSocketFactory to HttpClient's SecureProtocolSocketFactory by forwarding all
 * three createSocket overloads to it with the same arguments.
 */
package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.protocol.SecureProtocolSocketFactory;

public class SslSocketFactoryWrapper implements SecureProtocolSocketFactory
{
    private SSLSocketFactory delegate;

    public SslSocketFactoryWrapper(SSLSocketFactory factory)
    {
        delegate = factory;
    }

    public Socket createSocket(String host, int port, InetAddress localAddr, int localPort) throws IOException, UnknownHostException
    {
        return delegate.createSocket(host, port, localAddr, localPort);
    }

    public Socket createSocket(String host, int port) throws IOException, UnknownHostException
    {
        return delegate.createSocket(host, port);
    }

    /**
     * Layers TLS over an already connected socket; autoClose is passed through and decides whether
     * closing the TLS socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
    {
        return delegate.createSocket(socket, host, port, autoClose);
    }
}
