/*
 * Robolectric tests of the list in AchievementActivity. Each test writes achis.ini to the app's
 * private files, or leaves it absent, and starts the activity with setupActivity. It then checks
 * the 17 rows the list adapter builds: lockimage is visible only for rows whose line in the file
 * is 1.
 */
package com.cylarel.piratesracer;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.gree.asdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AchievementActivityTest {

	/**
	 * Reads the adapter of the activity's list view, which both tests use to build and inspect
	 * rows.
	 */
	private static ListAdapter listOf(AchievementActivity activity) {
		return ((ListView) activity.findViewById(R.id.ListViewId)).getAdapter();
	}

	@Test
	public void listsTheAchievementsWithTheFlagsOfAchisIni() throws Exception {
		// Mode 0 is private and replaces any earlier file; it is written before setupActivity,
		// which builds the list the test reads.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("achis.ini", 0)) {
			// Seventeen lines, one per row, with 1 at rows 0, 5 and 16, the indices expected
			// below.
			out.write("1\n0\n0\n0\n0\n1\n0\n0\n0\n0\n0\n0\n0\n0\n0\n0\n1\n".getBytes());
		}
		ListAdapter adapter = listOf(Robolectric.setupActivity(AchievementActivity.class));

		assertEquals(17, adapter.getCount());
		for (int i = 0; i < 17; i++) {
			// A null convertView and parent make the adapter inflate a fresh row on each call.
			View row = adapter.getView(i, null, null);
			boolean unlocked = i == 0 || i == 5 || i == 16;
			assertEquals(unlocked ? View.VISIBLE : View.GONE, ((ImageView) row.findViewById(R.id.lockimage)).getVisibility());
			assertEquals(((MyAchievement) adapter.getItem(i)).getName(), ((TextView) row.findViewById(R.id.name)).getText().toString());
		}
		View first = adapter.getView(0, null, null);
		assertEquals("20m jump", ((TextView) first.findViewById(R.id.name)).getText().toString());
		assertEquals("You reached 20m height jump.", ((TextView) first.findViewById(R.id.desc)).getText().toString());
	}

	@Test
	public void aMissingOrShortFileShowsAllLocked() throws Exception {
		// Relies on this test starting with no achis.ini in the app's files.
		ListAdapter adapter = listOf(Robolectric.setupActivity(AchievementActivity.class));
		assertEquals(17, adapter.getCount());
		for (int i = 0; i < 17; i++) {
			assertEquals(View.GONE, adapter.getView(i, null, null).findViewById(R.id.lockimage).getVisibility());
		}

		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput("achis.ini", 0)) {
			// Only two of the seventeen lines; every row stays gone, so a short file unlocks
			// nothing, not even its first two rows.
			out.write("1\n1\n".getBytes());
		}
		adapter = listOf(Robolectric.setupActivity(AchievementActivity.class));
		for (int i = 0; i < 17; i++) {
			assertEquals(View.GONE, adapter.getView(i, null, null).findViewById(R.id.lockimage).getVisibility());
		}
	}
}
