package com.jalvito.dom;

import java.net.URL;

/**
 * An interface to manage cookies.
 */
public interface CookieManager {

	/**
	 * Adds the given cookie for the given url.
	 * @param cookie The cookie.
	 * @param url The url.
	 */
	public void addCookie(String cookie, URL url);

	/**
	 * Returns the cookies for the given url.
	 * @param url The url.
	 * @return The cookies.
	 */
	public String returnCookies(URL url);

	/**
	 * Removes the cookies for the given url.
	 * @param url The url.
	 */
	public void removeCookies(URL url);

}
