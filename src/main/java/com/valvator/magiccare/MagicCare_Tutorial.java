/*
 * Shows a looping tutorial of images loaded from the app's assets, Tutorial/0.jpg to
 * Tutorial/3.jpg for the four screens, changing on horizontal swipes over a ViewFlipper. onTouch
 * records the finger-down x position and compares it at finger-up. A move of more than 100 pixels
 * steps index back or forward with wrap-around, redraws the ImageView from the matching asset and
 * animates the flipper in the same direction.
 */
package com.valvator.magiccare;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.io.IOException;
import java.io.InputStream;

public class MagicCare_Tutorial extends Activity implements View.OnTouchListener {
	public SharedPreferences pref;

	ViewFlipper flip;
	AssetManager mngr;
	float oldTouchValue;
	/**
	 * Bounds index; the step methods wrap it within 0 to total_screens - 1.
	 */
	int total_screens = 4;
	int index = 0;
	private ImageView tutorial_screen;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial);
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mngr = getAssets();
		tutorial_screen = (ImageView) findViewById(R.id.screen_img);
		display_default_image();

		flip = (ViewFlipper) findViewById(R.id.flip);
		flip.setOnTouchListener(this);
	}


	/**
	 * Always returns true; consuming ACTION_DOWN is what makes the matching ACTION_UP arrive here.
	 */
	public boolean onTouch(View v, MotionEvent touchevent) {
		switch (touchevent.getAction()) {

		case MotionEvent.ACTION_DOWN:
			oldTouchValue = touchevent.getX();
			break;
		case MotionEvent.ACTION_UP:
			float currentX = touchevent.getX();
			// Handling left to right screen swap.
			if (oldTouchValue < currentX) {
				if ((currentX - oldTouchValue) > 100) {
					show_previous_page();
					flip.setInAnimation(AnimationHelper.inFromLeftAnimation());
					flip.setOutAnimation(AnimationHelper.outToRightAnimation());
					flip.showPrevious();
				}
			}
			// Handling right to left screen
			// swap.
			if (oldTouchValue > currentX) {
				if ((oldTouchValue - currentX) > 100) {
					show_next_page();
					flip.setInAnimation(AnimationHelper.inFromRightAnimation());
					flip.setOutAnimation(AnimationHelper.outToLeftAnimation());
					flip.showNext();
				}
			}
			break;
		default:
			break;

		}

		return true;
	}

	public void show_previous_page() {

		// Stepping back from 0 wraps to 3.
		index--;
		if (index < 0)
			index = total_screens - 1;

		display_current_image();

	}

	public void show_next_page() {
		index++;
		if (index >= total_screens)
			index = 0;

		display_current_image();
	}

	/**
	 * If the asset cannot be opened, the first image is shown while index keeps its new value.
	 */
	public void display_current_image() {
		try {
			String path = getFilefromfolder();
			InputStream ins = mngr.open(path);
			Bitmap image = BitmapFactory.decodeStream(ins);
			ins.close();
			tutorial_screen.setImageBitmap(image);

		} catch (IOException e) {

			e.printStackTrace();
			display_default_image();
		}

	}

	public void display_default_image() {
		try {
			String path = "Tutorial/0.jpg";
			InputStream ins = mngr.open(path);
			Bitmap image = BitmapFactory.decodeStream(ins);
			ins.close();
			tutorial_screen.setImageBitmap(image);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public String getFilefromfolder() {

		// For example, index 2 gives "Tutorial/2.jpg".
		String dir_path = "Tutorial" + "/" + String.valueOf(index) + ".jpg";

		return dir_path;
	}

}
