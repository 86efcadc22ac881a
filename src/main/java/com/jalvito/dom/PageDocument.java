package com.jalvito.dom;

import java.net.URL;

import org.apache.html.dom.HTMLDocumentImpl;

/**
 * The HTML document of a page the engine loaded: it knows its URL and referrer, reads and sets cookies through
 * the cookie manager, and tells its listener what scripts write with document.open/write/close.
 */
public class PageDocument extends HTMLDocumentImpl
{
	private URL url;
	private URL referrer;
	private CookieManager cookieManager;
	private DocumentListener documentListener;

	public void setURL(URL url)
	{
		this.url = url;
	}

	public void setReferrer(URL referrer)
	{
		this.referrer = referrer;
	}

	public void setCookieManager(CookieManager cookieManager)
	{
		this.cookieManager = cookieManager;
	}

	public void setDocumentListener(DocumentListener documentListener)
	{
		this.documentListener = documentListener;
	}

	public String getURL()
	{
		return url == null ? null : url.toString();
	}

	public String getReferrer()
	{
		return referrer == null ? "" : referrer.toString();
	}

	public String getDomain()
	{
		return url == null ? null : url.getHost();
	}

	public String getCookie()
	{
		if (cookieManager == null || url == null)
		{
			return "";
		}
		String cookies = cookieManager.returnCookies(url);
		return cookies == null ? "" : cookies;
	}

	public void setCookie(String cookie)
	{
		if (cookieManager != null && url != null)
		{
			cookieManager.addCookie(cookie, url);
		}
	}

	public void open()
	{
		if (documentListener != null)
		{
			documentListener.streamOpened(this);
		}
	}

	public void write(String text)
	{
		if (documentListener != null)
		{
			documentListener.wrote(this, text);
		}
	}

	public void writeln(String text)
	{
		write(text + "\n");
	}

	public void close()
	{
		if (documentListener != null)
		{
			documentListener.streamClosed(this);
		}
	}
}
