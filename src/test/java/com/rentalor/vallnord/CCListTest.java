/*
 * Robolectric tests of the CCList country list, which opens on a short list, grows to the full
 * list, scrolls to a typed match, and hands a dialling prefix and result code back to its caller.
 * WebAccess.ccList and WebAccess.prefix are static, so setUp clears them before each new activity
 * is built. The tests drive the search box with an Enter key event, the rows with
 * performItemClick, and the home and call buttons with down-and-up touch pairs.
 */
package com.rentalor.vallnord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentalor.vallnord.activity.Secours;
import com.rentalor.vallnord.utils.WebAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class CCListTest {
	private CCList cc;
	private ListView list;

	@Before
	public void setUp() {
		// Static fields outlive a single test, so without this an earlier test's full list or
		// picked prefix would carry into the next activity.
		WebAccess.ccList = null;
		WebAccess.prefix = null;
		cc = Robolectric.buildActivity(CCList.class).setup().get();
		list = cc.findViewById(R.id.cccclist);
	}

	private void search(String text) {
		EditText et = cc.findViewById(R.id.ccsctvid);
		et.setText(text);
		// Enter is what starts the search, and idling the main looper lets the posted scroll run
		// before the test reads the list position.
		et.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int id) {
		// Sends ACTION_DOWN and then ACTION_UP at (10, 10), so the button sees a whole press
		// rather than a lone event.
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
			cc.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	@Test
	public void opensOnShortList() {
		// The short list has ten rows, and the row at position 8 is the "more countries" entry.
		assertEquals(10, list.getAdapter().getCount());
		TextView more = list.getAdapter().getView(8, null, list).findViewById(R.id.cctv1);
		assertEquals(cc.getString(R.string.morecountries), more.getText().toString());
	}

	@Test
	public void moreCountriesShowsFullList() {
		// Clicking row 8 replaces ccList with the very object sccList, so the adapter's count
		// becomes the full list's size.
		list.performItemClick(null, 8, 8);
		assertSame(WebAccess.sccList, WebAccess.ccList);
		assertEquals(WebAccess.sccList.size(), list.getAdapter().getCount());
	}

	@Test
	public void enterScrollsToFirstMatch() {
		search("sp");
		// "sp" first matches "Spain/34" at index 1, so that row becomes the first visible one.
		assertEquals(1, list.getFirstVisiblePosition());
		assertEquals("Spain/34", WebAccess.ccList.get(1));
	}

	@Test
	public void noMatchLeavesList() {
		search("sp");
		// "qq" matches nothing, so the position set by the earlier "sp" search stays.
		search("qq");
		assertEquals(1, list.getFirstVisiblePosition());
	}

	@Test
	public void pickGivesPrefixAndResult2() {
		// Row 2 of the short list gives prefix "33", and the activity finishes with result code 2.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertEquals("33", WebAccess.prefix);
		assertEquals(2, shadowOf(cc).getResultCode());
		assertTrue(cc.isFinishing());
	}

	@Test
	public void homeReturnsFirstUser() {
		touch(R.id.homebuttonccid);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(cc).getResultCode());
		assertTrue(cc.isFinishing());
	}

	@Test
	public void sosOpensSecoursAndItsHomeUnwinds() {
		touch(R.id.callbuttonccid);
		assertEquals(Secours.class.getName(), shadowOf(cc).getNextStartedActivity().getComponent().getClassName());
		// Stands in for Secours finishing with RESULT_FIRST_USER; CCList passes that same code up
		// and finishes, so the home button unwinds both screens.
		shadowOf(cc).receiveResult(new android.content.Intent(cc, Secours.class), Activity.RESULT_FIRST_USER, null);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(cc).getResultCode());
		assertTrue(cc.isFinishing());
	}
}
