// Stands in for the KJFrame framework (org.vgo.kjframe): written from its callers in this app.
package org.vgo.kjframe.http;

/**
 * Settings of one KJHttp.
 */
public class HttpConfig {

	/** How long, in seconds, a stored response answers the cached request forms. 0 = never. */
	public int cacheTime;

	/** Set by the callers; the stand-in does not read it. */
	public boolean useDelayCache;
}
