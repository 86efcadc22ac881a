package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps live URLs to numbered copies under sitesave/ on localhost. Saves page text under lastsite/,
 * then host, then path.
 */
public class SiteCache
{
	private static Map hitCounts = new HashMap();
	private static String savePrefix = "sitesave/";
	private static String lastSitePrefix = "lastsite/";

	public static void saveToDisk(URL url, String s) throws IOException
	{
		String path = url.toString();

		String fullPrefix = "http://localhost/" + savePrefix;
		if (path.startsWith(fullPrefix))
		{
			int start = fullPrefix.length();
			int end = path.lastIndexOf('/');
			url = new URL("http://" + path.substring(start, end));
		}

		File siteHits = new File(lastSitePrefix + url.getHost());
		File hostHits = new File(siteHits, url.getPath());
		if (!hostHits.exists())
			hostHits.mkdirs();

		// Picks the first N.html that does not exist yet, counting from 1.
		int sid = 1;
		File resultCaches = new File(hostHits, sid + ".html");
		while (resultCaches.exists())
		{
			resultCaches = new File(hostHits, sid + ".html");
			sid++;
		}

		System.out.println("Saving to: " + resultCaches.toString());
		resultCaches.createNewFile();

		FileWriter writer = new FileWriter(resultCaches);
		writer.write(s);
		writer.flush();
		writer.close();
		writer = null;
	}

	public static void clearCounts()
	{
		hitCounts.clear();
	}

	/**
	 * Localhost URLs come back unchanged. Each call for the same host and path bumps its counter,
	 * giving 1.html, 2.html and so on. Query and fragment are kept. clearCounts restarts the
	 * numbering.
	 */
	public static URL nextVersionUrl(URL url)
	{
		String host = url.getHost();
		if (host.equalsIgnoreCase("localhost"))
			return url;

		String urlStr = "http://localhost/" + savePrefix + url.getHost() + url.getPath();
		Object o = hitCounts.get(urlStr);

		int sid = 1;
		if (o != null)
			sid = ((Integer)o).intValue() + 1;

		hitCounts.put(urlStr, new Integer(sid));

		StringBuffer sbPath = new StringBuffer(urlStr);
		sbPath.append("/").append(sid).append(".html");

		String query = url.getQuery();
		if (query != null)
			sbPath.append('?').append(query);

		String ref = url.getRef();
		if (ref != null)
			sbPath.append('#').append(ref);

		try
		{
			return new URL(sbPath.toString());
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * Reverses nextVersionUrl. A path outside sitesave/, or a result that cannot be parsed,
	 * returns cpu itself.
	 */
	public static URL fromCacheUrl(URL cpu)
	{
		String path = cpu.getPath();

		String fullPrefix = "/" + savePrefix;
		if (path.startsWith(fullPrefix))
		{
			int start = fullPrefix.length();
			int end = path.lastIndexOf('/');
			StringBuffer sb = new StringBuffer("http://");
			sb.append(path.substring(start, end));

			String query = cpu.getQuery();
			if (query != null)
				sb.append('?').append(query);

			String ref = cpu.getRef();
			if (ref != null)
				sb.append('#').append(ref);

			try
			{
				return new URL(sb.toString());
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
		}

		return cpu;
	}
}
