package com.valvator.magiccare;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void tutorialStarts() {
		Activity a = Robolectric.buildActivity(MagicCare_Tutorial.class).setup().get();
		assertNotNull(a);
	}
}
