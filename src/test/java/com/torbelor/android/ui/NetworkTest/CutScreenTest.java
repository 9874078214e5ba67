package com.torbelor.android.ui.NetworkTest;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.torbelor.android.imageload.ImageFileCache;
import com.torbelor.android.privateuserapp.wxapi.WXEntryActivity;
import com.torbelor.android.privateuserapp.wxapi.WXShare;
import com.torbelor.android.ui.menu.item.FeedBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The speed result's screenshot, saved where the WeChat image share reads it. */
@RunWith(RobolectricTestRunner.class)
public class CutScreenTest {

	@Test
	public void screenshotIsSavedAndSharedToWeChat() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FeedBack screen = Robolectric.buildActivity(FeedBack.class).setup().get();
		File shot = new File(ImageFileCache.getSDPath() + "/LLGJ/" + CutScreen.IMGNAME);
		assertTrue(!shot.exists() || shot.delete());

		new CutScreen(screen, screen).getCurrentScreen();
		assertTrue(shot.length() > 0);

		WXShare.getInstance(screen).shareImageWX(1, screen);
		Intent answer = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(WXEntryActivity.class.getName())) {
				answer = i;
			}
		}
		assertNotNull("WeChat took the image and answered", answer);
	}
}
