/*
 * Tests of BaseActivity's side menu, title-bar left button and right fling, run on Robolectric
 * screens. Touch.gesture drives the drags and flings, and frames advances the drawer animation so
 * its state can be read afterwards. The shared helpers next and text are also used by other tests
 * in this package. next reads the intent a click started, and text reads a TextView inside any
 * view.
 */
package com.oblaria.activity;

import static com.oblaria.test.Touch.frames;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.oblaria.test.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** The side menu, the title bar's left button and the right fling that goes back. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	private static boolean menuOpen(Activity screen) {
		return ((DrawerLayout) screen.findViewById(R.id.DrawerLayout)).isDrawerOpen(GravityCompat.START);
	}

	/**
	 * Drags along y 150 from x0 to x1 over 60 units of Touch.gesture's duration. It then runs 20
	 * frames so the drawer settles before its open state is read.
	 */
	private static boolean dragOpensMenu(Activity screen, float x0, float x1) {
		Touch.gesture(screen, x0, 150, x1, 150, 60);
		frames(screen, 20);
		return menuOpen(screen);
	}

	/**
	 * Robolectric's getNextStartedActivity takes the intent off its queue, so each call sees the
	 * next screen started. It fails with a NullPointerException if nothing was started.
	 */
	static String next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void leftTitleButtonOpensAndClosesTheSideMenuWhichReachesItsScreens() {
		SettingAc setting = Robolectric.buildActivity(SettingAc.class).setup().get();
		assertEquals("设置", text(setting.getWindow().getDecorView(), R.id.TextView_titlebarTitle));
		View left = setting.findViewById(R.id.ImageButton_titleLeft);
		// Three clicks toggle open, closed, open. The menu is left open so the item click below
		// can be seen closing it.
		for (boolean open : new boolean[] { true, false, true }) {
			left.performClick();
			frames(setting, 20);
			assertEquals(open, menuOpen(setting));
		}
		ListView menu = (ListView) setting.findViewById(R.id.ListView_leftSideMenu);
		assertEquals(1, menu.getCount());
		assertEquals("出行", text(menu.getChildAt(0), R.id.TextView));
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		frames(setting, 20);
		assertFalse(menuOpen(setting));
		Intent home = shadowOf(setting).getNextStartedActivity();
		assertEquals(HomeAc.class.getName(), home.getComponent().getClassName());
		assertEquals(HomeAc.FRONT_BUS, home.getIntExtra(HomeAc.INTENT_FRONT, -1));

		setting.findViewById(R.id.Button_menu_personal).performClick();
		assertEquals(PersonalAc.class.getName(), next(setting));
		setting.findViewById(R.id.Button_menu_message).performClick();
		assertEquals(CheatNoticeAc.class.getName(), next(setting));
		setting.findViewById(R.id.Button_menu_setting).performClick();
		assertEquals(SettingAc.class.getName(), next(setting));
	}

	@Test
	public void anEdgeDragPullsTheSideMenuOutUnlessItIsLocked() {
		assertTrue(dragOpensMenu(Robolectric.buildActivity(SettingAc.class).setup().get(), 2, 250));
		// The same edge drag leaves LoginAc's drawer shut, because its menu is locked.
		assertFalse(dragOpensMenu(Robolectric.buildActivity(LoginAc.class).setup().get(), 2, 250));
	}

	@Test
	public void aRightFlingGoesBackOnlyWhereSwitchedOn() {
		// along 退出登录: the screen goes back, and the button gets no click
		SettingAc setting = Robolectric.buildActivity(SettingAc.class).setup().get();
		// The third child of the content's first view is the 退出登录 button the fling runs along.
		View logout = ((ViewGroup) ((ViewGroup) setting.findViewById(R.id.FrameLayout_content)).getChildAt(0)).getChildAt(2);
		int[] at = new int[2];
		logout.getLocationInWindow(at);
		// The fling starts at x 80, away from the edge, so it is not taken as a drawer drag. It
		// runs at the button's height plus 10.
		Touch.gesture(setting, 80, at[1] + 10, 300, at[1] + 10, 60);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(setting.isFinishing());
		// No started intent shows the logout button got no click.
		assertNull(shadowOf(setting).getNextStartedActivity());
		CheatNoticeAc messages = Robolectric.buildActivity(CheatNoticeAc.class).setup().get();
		// CheatNoticeAc has the back fling switched off, so the same fling leaves it open.
		Touch.gesture(messages, 80, 150, 300, 150, 60);
		assertFalse(messages.isFinishing());
	}
}
