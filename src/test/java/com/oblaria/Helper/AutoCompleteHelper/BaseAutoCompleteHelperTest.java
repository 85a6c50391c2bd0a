package com.oblaria.Helper.AutoCompleteHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.AutoCompleteTextView;

import com.oblaria.activity.HomeAc;
import com.oblaria.activity.R;
import com.oblaria.test.Wait;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list queue on a click: the click first puts the row's text into the field, which starts a new query. A
 * query answered at once has pushed a new list, so the click takes the one before it (BusViewTest's line
 * search); a query still waiting, as here, has pushed nothing, so the click takes the newest list.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAutoCompleteHelperTest {
	@Test
	public void aClickWhileTheNextQueryWaitsTakesTheRowOfTheShownList() {
		HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
		AutoCompleteTextView field = (AutoCompleteTextView) home.findViewById(R.id.AutoCompleteTextView_buschange_beginning);
		field.requestFocus();
		field.setText("广场");
		Wait.until(() -> field.getAdapter().getCount() > 0);
		assertEquals("欧雅城市广场", field.getAdapter().getItem(2));

		com.oblaria.FrontView.BusViewTest.pick(2);
		home.findViewById(R.id.Button_search).performClick();
		assertEquals("欧雅城市广场", shadowOf(home).getNextStartedActivity().getStringExtra("beginningAddress"));
	}
}
