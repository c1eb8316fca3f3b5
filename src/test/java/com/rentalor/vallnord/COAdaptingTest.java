/*
 * A Robolectric test of a COAdapting row. Tapping a contact's name adds that contact to the static
 * WebAccess.ta selection or removes it, and swaps the row's background between two drawables to
 * match. The adapter is hosted in a bare Activity's ListView, so the row is built exactly as the
 * list would build it.
 */
package com.rentalor.vallnord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.rentalor.vallnord.utils.WebAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class COAdaptingTest {

	@Before
	public void setUp() {
		// ta and cocells are static lists, so they are cleared to keep selections or rows from
		// another test out of this one.
		WebAccess.ta.clear();
		WebAccess.cocells.clear();
	}

	@Test
	public void tappingNameTogglesContactInTa() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ContactData c = new ContactData();
		c.firstname = "Anna";
		c.lastname = "Puig";
		c.phone = "376 812345";
		ListView lv = new ListView(a);
		lv.setAdapter(new COAdapting(a, Arrays.asList(c), 320, 480));
		a.setContentView(lv);
		// Idling lets the ListView lay out, so that child 0 exists as a COAdapterView.
		shadowOf(Looper.getMainLooper()).idle();

		COAdapterView row = (COAdapterView) lv.getChildAt(0);
		ImageView back = row.findViewById(R.id.stitembackid);
		assertEquals("Anna Puig", row.tvt.getText().toString());
		// A single ACTION_UP is enough to toggle, and the second one at 228 undoes it.
		row.tvt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(List.of(c), WebAccess.ta);
		// getCreatedFromResId names the drawable resource the background was built from, so
		// mesamislistitemback2 marks a selected row.
		assertEquals(R.drawable.mesamislistitemback2, shadowOf(back.getBackground()).getCreatedFromResId());
		row.tvt.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		assertTrue(WebAccess.ta.isEmpty());
		assertEquals(R.drawable.mesamislistitemback1, shadowOf(back.getBackground()).getCreatedFromResId());
	}
}
