/*
 * Stand-in for Apache HttpClient as the app bundles it, moved under com.elvalio.http (not to be had
 * here): only the members the activities call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http.client;

import java.io.IOException;

/**
 * Has no message or cause constructors, unlike HttpClient's.
 */
public class ClientProtocolException extends IOException
{
}
