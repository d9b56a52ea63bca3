/*
 * Starts the app's launcher as a user would, prints the text of every visible text view on it, and
 * then does the same for the one activity it started next, if any.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * The README's start command, not part of the test run: launches the app in Robolectric as a user
 * does, with the account server stand-in up, and prints what each screen it opens shows.
 */
public class Start extends DialerTest
{
	@Test
	public void start() throws Exception
	{
		Activity activity = launch();
		print(activity);
		// peek leaves the intent for started to take.
		Intent next = shadowOf(activity).peekNextStartedActivity();
		if (next != null)
		{
			print(started(activity, Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class)));
		}
	}

	static void print(Activity activity)
	{
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	static void print(View view)
	{
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
		else if (view instanceof TextView && view.isShown())
		{
			TextView textView = (TextView) view;
			// An empty view prints its hint in parentheses; buttons and edit fields print too,
			// being TextViews.
			System.out.println(view.getClass().getSimpleName() + ": "
					+ (textView.length() > 0 ? textView.getText() : "(" + textView.getHint() + ")"));
		}
	}
}
