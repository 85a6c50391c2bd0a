/*
 * Robolectric tests of the update check. publish() writes a version JSON to a temporary file and
 * points the update system property at it. startToDialog() starts MainActivity with no stored user
 * and waits for it to open UpdataDialogActivity. answer() passes the dialog's result back to
 * MainActivity and returns its canRun flag. The stored request intent lets dialog() build a fresh
 * dialog for each gesture. unpublish clears the property after each test.
 */
package com.oblaria.activity;

import static com.oblaria.activity.BaseActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.view.*;

import com.oblaria.db.UserDao;
import com.oblaria.test.Touch;
import com.oblaria.test.Wait;

import java.io.File;
import java.nio.file.Files;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The update check from the start screen and from Settings, and its dialog (installed versionCode 1). */
@RunWith(RobolectricTestRunner.class)
public class UpdataDialogActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private MainActivity main;
	private Intent request;

	@After
	public void unpublish() {
		System.clearProperty("update");
	}

	/**
	 * With the installed versionCode 1, publish(2, 1) yields a forced update and publish(2, 0) a
	 * normal one, as the two tests show.
	 */
	private void publish(int versionCode, int enforceUpdataVersionCode) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), ("{versionName:'2.0',versionCode:" + versionCode + ",changeLog:{info:'修复了定位',"
				+ "enforceUpdataVersionCode:" + enforceUpdataVersionCode + "},url:'http://127.0.0.1/bus.apk'}").getBytes("UTF-8"));
		System.setProperty("update", file.getPath());
	}

	/** Starts the app with no user stored; it opens the update dialog. */
	private UpdataDialogActivity startToDialog() {
		new UserDao(RuntimeEnvironment.getApplication()).delete();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		request = shadowOf(main).getNextStartedActivity();
		assertEquals(UpdataDialogActivity.class.getName(), request.getComponent().getClassName());
		return dialog();
	}

	private UpdataDialogActivity dialog() {
		return Robolectric.buildActivity(UpdataDialogActivity.class, request).setup().get();
	}

	/**
	 * The buttons are the children of the container's third child. Index 0 confirms and opens the
	 * URL, and index 1 cancels.
	 */
	private static void click(Activity dialog, int button) {
		((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.LinearLayout_container)).getChildAt(2)).getChildAt(button).performClick();
	}

	/** Hands the closed dialog's result to the start screen and returns its canRun. */
	private boolean answer(Activity dialog) {
		assertTrue(dialog.isFinishing());
		Intent data = shadowOf(dialog).getResultIntent();
		shadowOf(main).receiveResult(request, shadowOf(dialog).getResultCode(), data);
		// A missing result intent counts as canRun false.
		return data != null && data.getBooleanExtra("canRun", false);
	}

	@Test
	public void newerVersionShowsItsInfoCancelOrATapOutsideOrConfirmGoesOnAndConfirmOpensTheUrl() throws Exception {
		publish(2, 0);
		UpdataDialogActivity dialog = startToDialog();
		assertEquals("版本更新v2.0", text(dialog.getWindow().getDecorView(), R.id.TextView_title));
		assertEquals("修复了定位", text(dialog.getWindow().getDecorView(), R.id.TextView_info));
		click(dialog, 1);
		assertTrue(answer(dialog));

		dialog = dialog();
		View container = dialog.findViewById(R.id.LinearLayout_container);
		int[] at = new int[2];
		container.getLocationInWindow(at);
		int bottom = at[1] + container.getHeight();
		// A tap 5 px inside the box's bottom edge keeps it open. The next tap, 5 px below that
		// edge and so outside the box, closes it with canRun true.
		Touch.gesture(dialog, at[0] + 5, bottom - 5, at[0] + 5, bottom - 5, 50);
		assertFalse(dialog.isFinishing());
		Touch.gesture(dialog, at[0] + 5, bottom + 5, at[0] + 5, bottom + 5, 50);
		assertTrue(answer(dialog));

		// the box stands in the middle over the start screen, dimmed around it
		assertTrue(at[1] > 0);
		assertTrue((dialog.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0);
		assertEquals(Color.WHITE, ((ColorDrawable) container.getBackground()).getColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) dialog.getWindow().getDecorView().getBackground()).getColor());
		// a right fling leaves it; Back answers as 取消
		dialog = dialog();
		// A 260 px rightward drag over 60 ms must not close the dialog.
		Touch.gesture(dialog, at[0] + 5, at[1] + 5, at[0] + 265, at[1] + 5, 60);
		assertFalse(dialog.isFinishing());
		dialog.onBackPressed();
		assertTrue(answer(dialog));

		dialog = dialog();
		click(dialog, 0);
		Intent browser = shadowOf(dialog).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1/bus.apk", browser.getDataString());
		assertTrue(answer(dialog));
		// After confirm on a non-forced update, MainActivity goes on to Login.
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(LoginAc.class.getName(), BaseActivityTest.next(main));
	}

	@Test
	public void forcedUpdateIsMarkedAndConfirmDoesNotLetTheAppGoOn() throws Exception {
		publish(2, 1);
		UpdataDialogActivity dialog = startToDialog();
		assertTrue(text(dialog.getWindow().getDecorView(), R.id.TextView_title).endsWith("(重大更新)"));
		assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
				((DrawerLayout) dialog.findViewById(R.id.DrawerLayout)).getDrawerLockMode(Gravity.START));
		click(dialog, 0);
		assertEquals("http://127.0.0.1/bus.apk", shadowOf(dialog).getNextStartedActivity().getDataString());
		// A forced update returns canRun false even after confirm.
		assertFalse(answer(dialog));
		// Three seconds pass with no next screen, showing that MainActivity does not go on.
		long end = System.currentTimeMillis() + 3000;
		Wait.until(() -> System.currentTimeMillis() > end);
		assertNull(shadowOf(main).peekNextStartedActivity());
	}

	@Test
	public void settingsTellsThatTheAppIsUpToDate() throws Exception {
		publish(1, 0);
		SettingAc setting = Robolectric.buildActivity(SettingAc.class).setup().get();
		((ViewGroup) ((ViewGroup) setting.findViewById(R.id.FrameLayout_content)).getChildAt(0)).getChildAt(0).performClick();
		Wait.until(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// The published versionCode 1 equals the installed one, so only the toast appears and no
		// dialog starts.
		assertNull(shadowOf(setting).getNextStartedActivity());
	}
}
