/*
 * Stand-in for Apache HttpClient as the app bundles it, moved under com.elvalio.http (not to be had
 * here): only the members the activities call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http.client.methods;

import java.net.URI;

/** A GET request of a URI; a string that is no valid URI is refused with IllegalArgumentException. */
public class HttpGet
{
	private final URI uri;

	public HttpGet(String uri)
	{
		this.uri = URI.create(uri);
	}

	public URI getURI()
	{
		return uri;
	}
}
