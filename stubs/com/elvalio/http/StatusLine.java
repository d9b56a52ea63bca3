/*
 * Stand-in for Apache HttpClient as the app bundles it, moved under com.elvalio.http (not to be had
 * here): only the members the activities call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http;

/** A status line. */
public class StatusLine
{
	private final int statusCode;
	private final String reasonPhrase;

	public StatusLine(int statusCode, String reasonPhrase)
	{
		this.statusCode = statusCode;
		this.reasonPhrase = reasonPhrase;
	}

	public int getStatusCode()
	{
		return statusCode;
	}

	public String getReasonPhrase()
	{
		return reasonPhrase;
	}
}
