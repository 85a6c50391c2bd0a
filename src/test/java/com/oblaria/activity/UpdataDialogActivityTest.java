package com.oblaria.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblaria.db.StationDao;
import com.oblaria.db.UserDao;
import com.oblaria.test.Wait;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J2: the update check from the start screen and from Settings, and the update dialog (installed versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdataDialogActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity main;
	private Intent dialogIntent;

	@Before
	public void noUser() {
		new UserDao(RuntimeEnvironment.getApplication()).delete();
	}

	@After
	public void unpublish() {
		System.clearProperty("update");
	}

	private void publish(int versionCode, int enforceUpdataVersionCode) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), ("{\"versionName\":\"2.0\",\"versionCode\":" + versionCode
				+ ",\"changeLog\":{\"info\":\"修复了定位\",\"enforceUpdataVersionCode\":" + enforceUpdataVersionCode
				+ "},\"url\":\"http://127.0.0.1/bus.apk\"}").getBytes(UTF_8));
		System.setProperty("update", file.getPath());
	}

	/** Starts the app; it opens the update dialog. */
	private UpdataDialogActivity startToDialog() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		dialogIntent = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdataDialogActivity.class.getName(), dialogIntent.getComponent().getClassName());
		return dialog();
	}

	private UpdataDialogActivity dialog() {
		return Robolectric.buildActivity(UpdataDialogActivity.class, dialogIntent).setup().get();
	}

	private static View button(Activity dialog, int index) {
		ViewGroup container = (ViewGroup) dialog.findViewById(R.id.LinearLayout_container);
		return ((ViewGroup) container.getChildAt(2)).getChildAt(index);
	}

	private static String text(Activity dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private static boolean canRun(Activity dialog) {
		assertTrue(dialog.isFinishing());
		return shadowOf(dialog).getResultIntent().getBooleanExtra("canRun", false);
	}

	private void answer(Activity dialog) {
		shadowOf(main).receiveResult(dialogIntent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
	}

	private static void tap(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void newerVersionShowsItsInfoAndConfirmOpensTheUrlThenTheAppGoesOn() throws Exception {
		publish(2, 0);
		UpdataDialogActivity dialog = startToDialog();
		assertEquals("版本更新v2.0", text(dialog, R.id.TextView_title));
		assertEquals("修复了定位", text(dialog, R.id.TextView_info));
		button(dialog, 0).performClick();
		Intent browser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/bus.apk", browser.getDataString());
		assertTrue(canRun(dialog));
		answer(dialog);
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginAc.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelOrATapOutsideTheDialogGoesOn() throws Exception {
		publish(2, 0);
		UpdataDialogActivity dialog = startToDialog();
		button(dialog, 1).performClick();
		assertTrue(canRun(dialog));

		dialog = dialog();
		View container = dialog.findViewById(R.id.LinearLayout_container);
		int[] at = new int[2];
		container.getLocationInWindow(at);
		assertEquals(View.GONE, dialog.findViewById(R.id.LinearLayout_titlebar).getVisibility());
		tap(dialog, at[0] + 5, at[1] + container.getHeight() - 5);
		assertFalse(dialog.isFinishing());
		tap(dialog, at[0] + 5, at[1] + container.getHeight() + 5);
		assertTrue(canRun(dialog));
	}

	@Test
	public void forcedUpdateIsMarkedAndNeitherConfirmNorBackLetsTheAppGoOn() throws Exception {
		publish(2, 1);
		UpdataDialogActivity dialog = startToDialog();
		assertTrue(text(dialog, R.id.TextView_title).endsWith("(重大更新)"));
		assertTrue(text(dialog, R.id.TextView_info).startsWith("程序不更新将无法正常运行"));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				((DrawerLayout) dialog.findViewById(R.id.DrawerLayout)).getDrawerLockMode(android.view.Gravity.START));
		button(dialog, 0).performClick();
		assertEquals("http://127.0.0.1/bus.apk", shadowOf(dialog).getNextStartedActivity().getDataString());
		assertFalse(canRun(dialog));
		answer(dialog);

		UpdataDialogActivity closed = dialog();
		closed.onBackPressed();
		answer(closed);
		StationDao stations = new StationDao(main);
		Wait.until(() -> stations.getCount() == 60);
		long end = System.currentTimeMillis() + 1500;
		Wait.until(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void settingsTellsThatTheAppIsUpToDate() throws Exception {
		publish(1, 0);
		SettingAc setting = Robolectric.buildActivity(SettingAc.class).setup().get();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) setting.findViewById(R.id.FrameLayout_content)).getChildAt(0);
		buttons.getChildAt(0).performClick();
		Wait.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
