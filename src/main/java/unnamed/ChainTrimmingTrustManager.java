package unnamed;

import java.security.Principal;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Passes every check to the delegate. For server chains it passes only the leading run in which
 * each certificate's issuer is the next one's subject.
 */
public class ChainTrimmingTrustManager implements X509TrustManager
{
	private X509TrustManager delegate;

	public ChainTrimmingTrustManager(X509TrustManager manager)
	{
		this.delegate = manager;
	}

	public X509Certificate[] getAcceptedIssuers()
	{
		return delegate.getAcceptedIssuers();
	}

	public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException
	{
		this.delegate.checkClientTrusted(certs, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		X509Certificate check = null;
		int mis = -1;
		int i = 0;

		// find the first certificate that does not continue the chain
		for (int max = chain.length; i < max; i++)
		{
			X509Certificate c1 = chain[i];
			if (check != null)
			{
				Principal sdn = check.getIssuerDN();
				Principal idn = c1.getSubjectDN();
				if (!sdn.equals(idn))
				{
					mis = i;
					break;
				}
			}

			check = c1;
		}

		// If chain[2]'s subject is not chain[1]'s issuer, only chain[0] and chain[1] are checked,
		// and the rest is dropped.
		if (mis < 0)
		{
			delegate.checkServerTrusted(chain, authType);
			return;
		}

		X509Certificate[] sub = new X509Certificate[mis];
		System.arraycopy(chain, 0, sub, 0, mis);

		delegate.checkServerTrusted(sub, authType);
	}
}
