/*
 * Feeds RouteMapAdapter a path of two rides joined by walks, then checks each row's text and the
 * visibility and colour of the connector lines above and below it.
 */
package com.oblaria.adapter;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.amap.api.services.route.WalkStep;
import com.oblaria.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** RouteMapAdapter's rows: a walk row, a bus row, and the destination on the last walk. */
@RunWith(RobolectricTestRunner.class)
public class RouteMapAdapterTest {
	/**
	 * One point serves for every stop and walk, since only labels and line colours are under test.
	 */
	private static final LatLonPoint P = new LatLonPoint(24.31, 109.41);

	private static RouteBusWalkItem walk() {
		return new RouteBusWalkItem(Arrays.asList(new WalkStep(Arrays.asList(P, P))));
	}

	private static RouteBusLineItem ride(String line, String from, String to) {
		return new RouteBusLineItem(line, new BusStationItem(from, P), new BusStationItem(to, P), Arrays.asList(P, P));
	}

	@Test
	public void rowsOfAPathWithOneTransfer() {
		RouteMapAdapter adapter = new RouteMapAdapter(RuntimeEnvironment.getApplication());
		// The last step has no bus, so three walks and two rides make five rows alternating walk,
		// bus; a walk is labelled with the next ride's boarding station, or 目的地 when no ride
		// follows.
		adapter.setData(new ArrayList<BusStep>(Arrays.asList(
				new BusStep(walk(), ride("1路(火车站--东城印象)", "火车站", "人民广场")),
				new BusStep(walk(), ride("2路(火车北站--柳钢)", "人民广场", "柳钢")),
				new BusStep(walk(), null))));
		List<String> expected = Arrays.asList("步行至 火车站", "乘坐 1路(火车站--东城印象) \r\n在 人民广场 下车",
				"步行至 人民广场", "乘坐 2路(火车北站--柳钢) \r\n在 柳钢 下车", "步行至 目的地");
		assertEquals(expected.size(), adapter.getCount());
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		for (int i = 0; i < expected.size(); i++) {
			View row = adapter.getView(i, null, parent);
			assertEquals(expected.get(i), ((TextView) row.findViewById(R.id.TextView_content)).getText().toString());
			View top = row.findViewById(R.id.Line_top);
			View bottom = row.findViewById(R.id.Line_bottom);
			// The first row has no line above and the last none below, so the path's two ends stay
			// open.
			assertEquals(i == 0 ? View.INVISIBLE : View.VISIBLE, top.getVisibility());
			assertEquals(i == expected.size() - 1 ? View.INVISIBLE : View.VISIBLE, bottom.getVisibility());
			// a bus row: walk-grey line above, bus-blue below; a walk row the other way
			int walkGrey = 0XFFA1A1A1, busBlue = 0XFF144FCD;
			// Colours are checked only for the visible lines, so the hidden ends at i = 0 and i =
			// 4 are skipped; an odd i picks the bus-row colours.
			if (i > 0)
				assertEquals(i % 2 == 1 ? walkGrey : busBlue, ((ColorDrawable) top.getBackground()).getColor());
			if (i < expected.size() - 1)
				assertEquals(i % 2 == 1 ? busBlue : walkGrey, ((ColorDrawable) bottom.getBackground()).getColor());
		}
	}
}
