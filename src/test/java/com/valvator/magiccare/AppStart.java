/*
 * Launches MagicCare_MainMenu with a launcher intent under Robolectric, with the app's upload URLs
 * pointed at a local CloudServer. It prints the visible text of the window, the disclaimer dialog
 * if one is showing, and the activity opened next. Nothing is asserted; the output is there to be
 * read.
 */
package com.valvator.magiccare;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.cloud.CloudServer;

/**
 * Starts the app the way Android does, from its launcher MagicCare_MainMenu, with Robolectric as
 * its host and the cloud stand-in on 127.0.0.1, and prints what the first screens show.
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AppRun.PhoneToast.class, AppRun.IndicatorsInTabWidget.class})
public class AppStart {

	@Test
	public void start() throws Exception {
		// cloud() runs before the first activity so the upload URLs already point at the local
		// server; stop() at the end restores them.
		CloudServer cloud = AppRun.cloud();
		Application app = AppRun.install();

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MagicCare_MainMenu.class);
		MagicCare_MainMenu menu = Robolectric.buildActivity(MagicCare_MainMenu.class, launch).setup().get();
		System.out.println("== " + menu.getClass().getSimpleName());
		print(menu.getWindow().getDecorView(), "  ");
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog that is no longer showing is left alone; after the positive click, the idle
		// runs posted work before the started intent is read.
		if (disclaimer != null && disclaimer.isShowing()) {
			System.out.println("== dialog: " + shadowOf(disclaimer).getTitle() + ": " + shadowOf(disclaimer).getMessage());
			disclaimer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppRun.idle();
		}
		Intent next = shadowOf(app).getNextStartedActivity();
		if (next != null) {
			System.out.println("== then opens " + next.getComponent().getClassName());
		}
		AppRun.stop(cloud);
	}

	private static void print(View view, String indent) {
		// An invisible view is skipped along with all its children, even visible ones.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views print nothing, and every line shares one indent, so nesting in the view
		// tree is not shown.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
