/*
 * Base for the Robolectric tests: before each test it starts an AccountServer on a free loopback
 * port and points the JVM's http proxy at it, so every http request the app makes, to any host,
 * reaches that server; after the test it stops it. The helpers click, type and follow started
 * activities, and await runs the main looper until background work shows its result.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/** Runs each test with a fresh account server stand-in on loopback and the JVM's proxy pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class DialerTest
{
	AccountServer accountServer;
	SharedPreferences prefs;

	@Before
	public void startAccountServer() throws IOException
	{
		// Port 0 asks for a free port, read back through port().
		accountServer = new AccountServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(accountServer.port()));
		// The same preference file the activities open, so tests can seed and read it.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
	}

	@After
	public void stopAccountServer()
	{
		accountServer.stop();
	}

	void signIn(String username, String password)
	{
		// commit writes at once, so an activity built next reads these values.
		prefs.edit().putString("username", username).putString("password", password).putBoolean("first_launch", false).commit();
	}

	/** The launcher activity of the manifest, started as a user starts it. */
	static Activity launch() throws ClassNotFoundException
	{
		Context context = RuntimeEnvironment.getApplication();
		// The launcher is resolved from the manifest rather than named.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	static MorePageActivity more()
	{
		return Robolectric.setupActivity(MorePageActivity.class);
	}

	/** Clicks a button and starts the activity that it opened, which must be of this type. */
	static <T extends Activity> T open(Activity from, int buttonId, Class<T> type)
	{
		from.findViewById(buttonId).performClick();
		return started(from, type);
	}

	static <T extends Activity> T started(Activity from, Class<T> type)
	{
		// getNextStartedActivity removes the intent, so each started activity is taken once; the
		// intent is reused so its extras reach the new activity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity activity, int id, String text)
	{
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void clickAndAwaitToast(Activity activity, int buttonId, String toast)
	{
		activity.findViewById(buttonId).performClick();
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper until the condition holds: AsyncTasks work on real threads. */
	static void await(BooleanSupplier condition)
	{
		// At most 500 rounds of 20 ms, about ten seconds.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++)
		{
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
			// Runs what background threads posted to the main thread, such as onPostExecute and
			// toasts.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", condition.getAsBoolean());
	}
}
