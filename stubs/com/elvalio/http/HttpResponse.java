/*
 * Stand-in for Apache HttpClient as the app bundles it, moved under com.elvalio.http (not to be had
 * here): only the members the activities call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** A response: its status line, and its entity, whose content is the body. */
public class HttpResponse
{
	private final StatusLine statusLine;
	private final InputStream content;

	public HttpResponse(HttpURLConnection connection) throws IOException
	{
		statusLine = new StatusLine(connection.getResponseCode(), connection.getResponseMessage());
		InputStream body = statusLine.getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		content = body != null ? body : new ByteArrayInputStream(new byte[0]);
	}

	public StatusLine getStatusLine()
	{
		return statusLine;
	}

	/**
	 * Never null here, unlike Apache HttpClient, where a response without an entity gives null.
	 */
	public Entity getEntity()
	{
		return new Entity();
	}

	public class Entity
	{
		public InputStream getContent()
		{
			return content;
		}
	}
}
