/*
 * Stand-in for Apache HttpClient as the app bundles it, moved under com.elvalio.http (not to be had
 * here): only the members the activities call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http.impl.client;

import com.elvalio.http.HttpResponse;
import com.elvalio.http.client.methods.HttpGet;

import java.io.IOException;
import java.net.HttpURLConnection;

/** An HTTP client: execute() sends a request and gives its response. */
public class AbstractHttpClient
{
	/**
	 * openConnection() does not connect, but HttpClient's execute() sends the request before
	 * returning.
	 */
	public HttpResponse execute(HttpGet request) throws IOException
	{
		return new HttpResponse((HttpURLConnection) request.getURI().toURL().openConnection());
	}
}
