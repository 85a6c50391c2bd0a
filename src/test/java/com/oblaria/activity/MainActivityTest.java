/*
 * Robolectric tests of the start screen. MainActivity stores the server's lines and stations
 * through LineDao and StationDao, then starts Login, or Home when UserDao already holds a user.
 * Each test clears the three stores first, and start() builds the activity and polls until it has
 * started its next screen. One test reaches private fields by reflection to fail the line request
 * mid-way, and checks that the next screen still waits for the stations to be stored.
 */
package com.oblaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.volley.VolleyError;

import com.oblaria.db.LineDao;
import com.oblaria.db.StationDao;
import com.oblaria.db.UserDao;
import com.oblaria.model.Station;
import com.oblaria.model.User;
import com.oblaria.test.Wait;
import com.oblaria.volley.Interface.JSONArrayResponseListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The start screen stores the server's lines and stations, then opens Login or Home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private LineDao lines;
	private StationDao stations;

	@Before
	public void emptyStore() {
		lines = new LineDao(RuntimeEnvironment.getApplication());
		stations = new StationDao(RuntimeEnvironment.getApplication());
		lines.deleteAll();
		stations.deleteAll();
		new UserDao(RuntimeEnvironment.getApplication()).delete();
	}

	/**
	 * Returns the intent of the screen MainActivity opens. The wait uses peek so that the intent
	 * stays queued for getNextStartedActivity.
	 */
	private Intent start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void storesLinesAndStationsThenOpensLogin() {
		assertEquals(LoginAc.class.getName(), start().getComponent().getClassName());
		// The counts are read after start() returned, so they equal what the server sent: 6 lines
		// and 60 stations.
		assertEquals(6, lines.getCount());
		assertEquals(60, stations.getCount());
		assertEquals(1, stations.getOnLike("人民广场").size());
	}

	@Test
	public void aFailedLineRequestStillWaitsForTheStationsToBeStored() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits until the private runnable is set and checkUpdataFinish is true, so that the line
		// listener can be failed while stations are still being stored.
		Wait.until(() -> ReflectionHelpers.getField(main, "runnable") != null
				&& (boolean) ReflectionHelpers.getField(main, "checkUpdataFinish"));
		// the line request fails while the stations are being stored
		JSONArrayResponseListener lineRequest = ReflectionHelpers.getField(main, "lineResponseListener");
		lineRequest.getErrorListener().onErrorResponse(new VolleyError());
		// Right after the failure no screen has started. One opens only once station storing ends,
		// and at that point all 60 stations are present.
		assertNull(shadowOf(main).peekNextStartedActivity());
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(60, stations.getCount());
	}

	@Test
	public void opensHomeWhenAUserIsStored() {
		User user = new User();
		user.setUserName("13800000000");
		new UserDao(RuntimeEnvironment.getApplication()).save(user);
		assertEquals(HomeAc.class.getName(), start().getComponent().getClassName());
	}

	@Test
	public void keepsStationsWhenTheStoreHasNoFewerThanTheServer() {
		// Sixty local stations match the server's count, so start() keeps them. None of them is
		// 人民广场, which the first test shows the server's set contains once.
		for (int i = 0; i < 60; i++)
			stations.add(new Station("本地站" + i, 24.3, 109.4));
		start();
		assertEquals(60, stations.getCount());
		assertEquals(0, stations.getOnLike("人民广场").size());
	}
}
