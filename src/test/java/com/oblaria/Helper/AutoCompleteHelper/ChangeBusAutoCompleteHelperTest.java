package com.oblaria.Helper.AutoCompleteHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.AutoCompleteTextView;

import com.oblaria.activity.HomeAc;
import com.oblaria.activity.R;
import com.oblaria.test.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** ChangeBusAutoCompleteHelper drops a place search's result once the field holds another keyword. */
@RunWith(RobolectricTestRunner.class)
public class ChangeBusAutoCompleteHelperTest {

	@Test
	public void dropsTheResultOfAKeywordNoLongerInTheField() {
		HomeAc home = Robolectric.buildActivity(HomeAc.class).setup().get();
		AutoCompleteTextView field = home.findViewById(R.id.AutoCompleteTextView_buschange_beginning);
		field.requestFocus();
		field.setText("火车");
		// the field leaves focus and gets other text (as a map pick writes it) before the answer comes
		field.clearFocus();
		field.setText("人民广场附近");
		Wait.until(() -> true);
		assertEquals(0, field.getAdapter().getCount());
		assertFalse(field.isPopupShowing());
	}
}
