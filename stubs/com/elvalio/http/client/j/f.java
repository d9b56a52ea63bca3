/*
 * Stand-in for the outside HTTP library that the activities call under this name (not to be had
 * here): only the members they call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http.client.j;

import java.net.URI;

/** A GET request of a URI; a string that is no valid URI is refused with IllegalArgumentException. */
public class f
{
	private final URI uri;

	public f(String uri)
	{
		this.uri = URI.create(uri);
	}

	public URI getURI()
	{
		return uri;
	}
}
