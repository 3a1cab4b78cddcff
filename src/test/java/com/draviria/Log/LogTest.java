/*
 * Turns file logging on with the level at LOG_LVL2, logs one debug and one error line, and checks
 * the file holds only the error line, as level letter, tag and message.
 */
package com.draviria.Log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// C6: the logging facade filters by level and copies what passes to the log file.
@RunWith(RobolectricTestRunner.class)
public class LogTest {

	@After
	public void restore() {
		// Undoes both settings after each test so the next test does not inherit this test's file
		// or level.
		Log.setFileLogging(false, null);
		Log.setLogLevel(LOG_LEVEL.LOG_LVL1);
	}

	@Test
	public void productionLevelKeepsInfoAndAboveInTheFile() throws Exception {
		File file = File.createTempFile("debuglog", ".txt");
		Log.setFileLogging(true, file.getPath());
		Log.setLogLevel(LOG_LEVEL.LOG_LVL2);
		Log.d("Town", "debug line");
		Log.e("Town", "error line");
		// The file is read right after the calls, so each line must already be written when its
		// call returns.
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("E/Town: error line"));
		assertFalse(text.contains("debug line"));
	}
}
