/*
 * Stand-in for the outside HTTP library that the activities call under this name (not to be had
 * here): only the members they call, doing real HTTP over java.net.HttpURLConnection.
 */
package com.elvalio.http.client;

import java.io.IOException;

public class ClientProtocolException extends IOException
{
}
