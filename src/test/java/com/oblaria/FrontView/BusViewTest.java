package com.oblaria.FrontView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaria.activity.HomeAc;
import com.oblaria.activity.R;
import com.oblaria.activity.RouteSearchMapAc;
import com.oblaria.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J10: start and end picked from the place search, then "搜索" shows the fastest of three plans. */
@RunWith(RobolectricTestRunner.class)
public class BusViewTest {

	private static void pick(HomeAc home, int fieldId, String typed) {
		AutoCompleteTextView field = home.findViewById(fieldId);
		field.requestFocus();
		field.setText(typed);
		Wait.until(field::isPopupShowing);
		field.setListSelection(0);
		field.performCompletion();
	}

	@Test
	public void placesPickedFromTheSearchGiveARoute() {
		HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
		pick(home, R.id.AutoCompleteTextView_buschange_beginning, "火车");
		// the whole name typed: the picked row equals the text, so no new search starts
		pick(home, R.id.AutoCompleteTextView_buschange_endding, "东城印象");
		home.findViewById(R.id.Button_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(RouteSearchMapAc.class.getName(), intent.getComponent().getClassName());
		assertEquals("火车站", intent.getStringExtra(RouteSearchMapAc.INTENT_BEGINNING_ADDRESS));
		assertEquals("东城印象", intent.getStringExtra(RouteSearchMapAc.INTENT_ENDDING_ADDRESS));

		RouteSearchMapAc route = Robolectric.buildActivity(RouteSearchMapAc.class, intent).setup().get();
		TextView handler = route.findViewById(R.id.TextView_handler);
		Wait.until(() -> handler.getText().length() > 0);
		assertTrue(handler.getText().toString(), handler.getText().toString().matches("步行距离 \\d+米，总花费 2\\.0元"));
		ListView steps = route.findViewById(R.id.ListView);
		assertEquals(3, steps.getAdapter().getCount());
	}
}
