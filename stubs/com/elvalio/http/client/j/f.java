/*
 * Stand-in for the outside HTTP library that the activities call under this name (not to be had
 * here): only the members they call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http.client.j;

/** A GET request of a URL. */
public class f
{
	private final String uri;

	public f(String uri)
	{
		this.uri = uri;
	}

	public String getURI()
	{
		return uri;
	}
}
