/*
 * Tests of HomeAc. It first shows the bus view and swaps in the front a new intent names. A
 * heartbeat posts at once and every 30 seconds. Back must be pressed twice within two seconds to
 * close. The heartbeat is observed through the session cookie the server sets in CookiesDao.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaria.db.CookiesDao;
import com.oblaria.test.Wait;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The home screen's front views, its heartbeat and leaving with back twice. */
@RunWith(RobolectricTestRunner.class)
public class HomeAcTest {
	@Test
	public void showsTheBusViewFirstThenTheFrontANewIntentNames() {
		ActivityController<HomeAc> controller = Robolectric.buildActivity(HomeAc.class).setup();
		HomeAc home = controller.get();
		TextView title = (TextView) home.findViewById(R.id.TextView_titlebarTitle);
		ViewGroup content = (ViewGroup) home.findViewById(R.id.RelativeLayout_contentView);
		assertEquals("公交", title.getText().toString());
		assertNotNull(content.findViewById(R.id.AutoCompleteTextView_busline));

		// another screen brings the (single-task) home back to front with the new intent
		controller.pause().stop().newIntent(new Intent(home, HomeAc.class).putExtra(HomeAc.INTENT_FRONT, HomeAc.FRONT_SHOP));
		controller.start().resume();
		assertEquals("商城", title.getText().toString());
		// The bus view is replaced, not stacked under the shop view.
		assertEquals(1, content.getChildCount());
		assertNull(content.findViewById(R.id.AutoCompleteTextView_busline));
	}

	/** Each heartbeat that reaches the server brings back a session cookie while none is stored. */
	@Test
	public void theHeartbeatPostsAtOnceAndEvery30Seconds() {
		CookiesDao cookies = new CookiesDao(RuntimeEnvironment.getApplication());
		// Clears the cookie so the first heartbeat's answer shows as a new one.
		cookies.delete();
		Robolectric.buildActivity(HomeAc.class).setup();
		Wait.until(() -> cookies.get() != null);
		// Cleared again, so the cookie seen after advancing 30 s comes from the second heartbeat.
		cookies.delete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		Wait.until(() -> cookies.get() != null);
	}

	@Test
	public void backOnceWarnsAndTwiceWithinTwoSecondsCloses() throws InterruptedException {
		HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
		home.onBackPressed();
		// The first back only warns.
		assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
		// Real time past two seconds, so the next back counts as a first press again and only
		// warns. The one after it, within two seconds, closes.
		Thread.sleep(2100);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
