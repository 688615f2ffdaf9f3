package com.torletor.vgo.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torletor.vgo.client.ui.VgoAppStart;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * The README's start: plays the host's part. Starts the server stand-in, points the app at it, builds the launcher
 * VgoAppStart, lets its 1.5 s delay run, then builds the screen it went to and prints the texts that screen shows.
 */
public class ExampleStart extends AppTest {

	@Test
	public void start() throws Exception {
		System.out.println("server stand-in at " + server.baseUrl());
		Activity start = Robolectric.buildActivity(VgoAppStart.class).setup().get();
		System.out.println("launcher: " + start.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent next = shadowOf(start).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(cls, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("screen reached: " + cls.getSimpleName());
		print(screen.getWindow().getDecorView(), "  ");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView tv = (TextView) v;
			String text = tv.getText().length() > 0 ? tv.getText().toString() : "(" + tv.getHint() + ")";
			System.out.println(indent + v.getClass().getSimpleName() + ": " + text);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), indent);
			}
		}
	}
}
