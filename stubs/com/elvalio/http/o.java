/*
 * Stand-in for the outside HTTP library that the activities call under this name (not to be had
 * here): only the members they call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** A response: A() its status line, c() its entity, whose o() is the body. */
public class o
{
	private final u statusLine;
	private final InputStream content;

	public o(HttpURLConnection connection) throws IOException
	{
		statusLine = new u(connection.getResponseCode(), connection.getResponseMessage());
		InputStream body = statusLine.getStatusCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		content = body != null ? body : new ByteArrayInputStream(new byte[0]);
	}

	public u A()
	{
		return statusLine;
	}

	public Entity c()
	{
		return new Entity();
	}

	public class Entity
	{
		public InputStream o()
		{
			return content;
		}
	}
}
