/*
 * Builds and shows MainActivity, idles the main looper so posted work such as a dialog fragment
 * runs, then prints one level of linearLayout1 and the message of any alert still showing. It
 * asserts nothing, so it passes whenever the activity starts without throwing.
 */
package com.lordevex.ultimatesoundcontrolpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start on this machine. Robolectric, its host here, runs MainActivity against the
 * device folder $DEVICE_ROOT through stubs/su, and this prints what the screen then shows. Run by
 * name as the README says; surefire's default test patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout list = (LinearLayout)activity.findViewById(R.id.linearLayout1);
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			// A row is any ViewGroup child and only its Switch children are printed, as "Sound:
			// Lock [on]"; a Switch placed straight in the list is not a ViewGroup and would fall
			// to the TextView branch, printing its text alone.
			if (child instanceof ViewGroup) {
				ViewGroup row = (ViewGroup)child;
				for (int j = 0; j < row.getChildCount(); j++) {
					if (row.getChildAt(j) instanceof Switch) {
						Switch sound = (Switch)row.getChildAt(j);
						System.out.println("Sound: " + sound.getText() + " [" + (sound.isChecked() ? "on" : "off") + "]");
					}
				}
			} else if (child instanceof TextView) {
				System.out.println(((TextView)child).getText());
			}
		}

		// The latest alert dialog may already be dismissed, hence the isShowing check.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
	}
}
