/*
 * Configures HTTPS for HttpClient once: it loads a CA keystore from the classpath, builds trust
 * managers from it, wraps each X509 one in ChainTrimmingTrustManager, and registers an https
 * Protocol on port 443 backed by an SSLContext built from them. initialize is synchronized and
 * guarded by a static flag, so later calls do nothing.
 */
package unnamed;


import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.protocol.Protocol;

/**
 * Initializes TLS (and HTTPS) support in the client side. Makes sure the
 * initialization only happens once.
 */
public class TlsSetup
{
    private static boolean initialized = false;

    private TlsSetup()
    {
    }

    /**
     * Registers the com.sun.net.ssl.internal.ssl.Provider with the Security
     * class.
     * <p>
     * Also registers a URL.setURLStreamHandlerFactory() for HTTPS support.
     */
    public static synchronized void initialize(SecureRandom randomSeed)
    {
        // Later calls return immediately, so a SecureRandom passed after the first call is
        // ignored.
        if (initialized)
        {
            return;
        }

        // Prevents HttpURLConnection from automatically following redirects.
        HttpURLConnection.setFollowRedirects(false);
        
        // Sets the JVM-wide default for every new URLConnection.
        URLConnection.setDefaultAllowUserInteraction(true);

        try
        {
            KeyStore keyStore = KeyStore.getInstance("JKS");

            // If the castore resource is missing the stream is null, and KeyStore.load with a null
            // stream yields an empty keystore instead of failing.
            InputStream keyStreamIn = TlsSetup.class.getClassLoader().getResourceAsStream("castore");
            
            try
            {
                keyStore.load(keyStreamIn, "F@n6p!".toCharArray());
            }
            finally
            {
                if (keyStreamIn != null)
                {
                    keyStreamIn.close();
                }
            }
            
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509", "SunJSSE");
            tmf.init(keyStore);
            
            TrustManager tms[] = tmf.getTrustManagers();
            for (int i = 0, c = tms.length; i < c; i++)
            {
                TrustManager tm = tms[i];
                if (tm instanceof X509TrustManager)
                {
                    X509TrustManager trustManager = (X509TrustManager)tm;
                    // Wrappers replace entries in the same array, so non-X509 managers keep their
                    // positions.
                    tms[i] = new ChainTrimmingTrustManager(trustManager);
                }
            }
            SSLContext sslContext = SSLContext.getInstance("SSL");
            // Null key managers mean no client certificate is offered.
            sslContext.init(null, tms, randomSeed);
            SSLSocketFactory sslFactory = sslContext.getSocketFactory();
            Protocol myHttps = new Protocol("https", new SslSocketFactoryWrapper(sslFactory), 443);
            Protocol.registerProtocol("https", myHttps);
        }
        catch (Exception e)
        {
            // Any failure is only printed; initialized is still set below, so setup is not
            // retried.
            e.printStackTrace();
        }

        initialized = true;
    }
}
