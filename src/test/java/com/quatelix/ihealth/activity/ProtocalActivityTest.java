/*
 * Starts whichever activity the manifest makes the launcher and checks the agreement page: a
 * ScrollView on the main background colour whose text begins with 请仔细阅读本协议 (please read this
 * agreement carefully), includes clause 7.7 and shows no raw HTML paragraph tags.
 */
package com.quatelix.ihealth.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quatelix.ihealth.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProtocalActivityTest {

	@Test
	public void launcherShowsTheAgreement() throws ClassNotFoundException {
		// Resolving the launcher through the package manager ties the test to the manifest's entry
		// point rather than to a class named in the test.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.quatelix.ihealth");
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		// The fragment's root view is the first child of the content area, and its ScrollView is
		// the root's first child.
		ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ScrollView scroll = (ScrollView) page.getChildAt(0);
		assertEquals(activity.getColor(R.color.rs_main_bg_color),
				((ColorDrawable) scroll.getBackground()).getColor());
		String text = ((TextView) scroll.getChildAt(0)).getText().toString();
		assertTrue(text.startsWith("请仔细阅读本协议"));
		assertTrue(text.contains("7.7本协议的最终解释权归自健康app平台所有。"));
		// Both tag cases are checked, so the markup must be rendered rather than shown as text.
		assertFalse(text.contains("<p>") || text.contains("</P>"));
	}
}
