/*
 * Checks the rows MapBusAdapter builds for a four-station line: marks reads each row back into a
 * short text, which is compared with the expected marks for two sets of bus motions.
 */
package com.oblaria.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.oblaria.activity.R;
import com.oblaria.model.Station;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The line map's station list marks buses between stations, buses at a station, and the waiting station. */
@RunWith(RobolectricTestRunner.class)
public class MapBusAdapterTest {
	/**
	 * Reads a row as words: "top" for the upper mark, "at N" and "leaving N" with their counts,
	 * the index when shown, the station name, and "waiting" when the name has the colour used for
	 * the wait station.
	 */
	private static String marks(MapBusAdapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		TextView index = (TextView) row.findViewById(R.id.TextView_index);
		TextView station = (TextView) row.findViewById(R.id.TextView_station);
		return (row.findViewById(R.id.View_busmark_top).getVisibility() == View.VISIBLE ? "top " : "")
				+ (row.findViewById(R.id.View_busmark_center).getVisibility() == View.VISIBLE
						? "at " + ((TextView) row.findViewById(R.id.TextView_busCount_center)).getText() + " " : "")
				+ (row.findViewById(R.id.View_busmark_bottom).getVisibility() == View.VISIBLE
						? "leaving " + ((TextView) row.findViewById(R.id.TextView_busCount_bottom)).getText() + " " : "")
				+ (index.getVisibility() == View.VISIBLE ? index.getText() + " " : "")
				+ station.getText() + (station.getCurrentTextColor() == 0xff56bc8a ? " waiting" : "");
	}

	@Test
	public void marksBusesOnTheWayAndAtStationsAndTheWaitingStation() {
		MapBusAdapter adapter = new MapBusAdapter(RuntimeEnvironment.getApplication());
		adapter.setStations(List.of(new Station("甲", 0, 0), new Station("乙", 0, 0), new Station("丙", 0, 0), new Station("丁", 0, 0)));
		adapter.setWaitStationIndex(2);
		// As the rows below expect, the first list holds the station each moving bus has left (two
		// buses left 乙) and the second the stations buses stand at (甲 and 丙); a row with a bus at
		// its station hides its index.
		adapter.setBusMotions(new ArrayList<Integer>(List.of(1, 1)), new ArrayList<Integer>(List.of(0, 2)));
		assertEquals("at 1 甲", marks(adapter, 0));
		assertEquals("leaving 2 2 乙", marks(adapter, 1));
		assertEquals("top at 1 丙 waiting", marks(adapter, 2));
		assertEquals("4 丁", marks(adapter, 3));

		// One bus past 丙 gives 丙 the leaving mark and 丁 the top mark.
		adapter.setBusMotions(new ArrayList<Integer>(List.of(2)), new ArrayList<Integer>());
		assertEquals("1 甲", marks(adapter, 0));
		assertEquals("2 乙", marks(adapter, 1));
		assertEquals("leaving 1 3 丙 waiting", marks(adapter, 2));
		assertEquals("top 4 丁", marks(adapter, 3));
	}
}
