package com.welverix.mindicator;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class HistoryTest {

	@Test
	public void keepsAtMostMaxNewestFirstAndDeletesByPosition() throws Exception {
		// Capacity 3.
		History history = new History(RuntimeEnvironment.getApplication(), "TEST_HISTORY", 3);
		for (int i = 1; i <= 4; i++) {
			history.putHistory(new JSONObject().put("n", i));
		}
		// After 1 to 4 the list is [4,3,2]; putting 3 again moves it to the front instead of
		// adding a copy.
		history.putHistory(new JSONObject().put("n", 3));
		JSONArray kept = history.getHistoryJsonArray();
		assertEquals("[{\"n\":3},{\"n\":4},{\"n\":2}]", kept.toString());
		// Deletes by position, here the 4; a new History reads [3,2], so the change is stored.
		history.delete(RuntimeEnvironment.getApplication(), 1);
		assertEquals("[{\"n\":3},{\"n\":2}]",
				new History(RuntimeEnvironment.getApplication(), "TEST_HISTORY", 3).getHistoryJsonArray().toString());
	}
}
