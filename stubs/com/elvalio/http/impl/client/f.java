/*
 * Stand-in for the outside HTTP library that the activities call under this name (not to be had
 * here): only the members they call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http.impl.client;

import com.elvalio.http.o;

import java.io.IOException;
import java.net.HttpURLConnection;

/** An HTTP client: x() sends a request and gives its response. */
public class f
{
	public o x(com.elvalio.http.client.j.f request) throws IOException
	{
		return new o((HttpURLConnection) request.getURI().toURL().openConnection());
	}
}
