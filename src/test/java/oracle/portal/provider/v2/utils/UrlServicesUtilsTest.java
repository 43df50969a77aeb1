/*
 * Redirects standard error into a buffer around each test to see whether
 * UrlServicesUtils.logMessage wrote anything, and maps which pairs of current and target levels
 * log.
 */
package oracle.portal.provider.v2.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UrlServicesUtilsTest
{
	private PrintStream mErr;
	private ByteArrayOutputStream mLog = new ByteArrayOutputStream();

	@Before
	public void captureLog()
	{
		mErr = System.err;
		// Autoflush makes each line reach the buffer before logged reads its size.
		System.setErr(new PrintStream(mLog, true));
	}

	@After
	public void restoreLog()
	{
		System.setErr(mErr);
	}

	private boolean logged(int currentLevel, int targetLevel)
	{
		mLog.reset();
		UrlServicesUtils.logMessage("m", currentLevel, targetLevel);
		return mLog.size() > 0;
	}

	@Test
	public void logsByDebugLevel()
	{
		// levels 1 to 3 are thresholds, 5 must match, 4 is never logged
		String seen = "";
		for (int current = 0; current <= 5; current++)
			for (int target = 1; target <= 5; target++)
				seen += logged(current, target) ? "x" : ".";
		// Each group of five is one current level, from 0 to 5, against targets 1 to 5. For
		// example, current 3 gives xxx.., so targets 1 to 3 log.
		assertEquals("....." + "x...." + "xx..." + "xxx.." + "xxx.." + "xxx.x", seen);

		mLog.reset();
		UrlServicesUtils.logMessage("two", 1);
		UrlServicesUtils.logMessage("three", 2);
		UrlServicesUtils.logMessage("failed: ", new Exception("why"), 0);
		// The two-argument form logs at level 2 but not at 1. The exception form logs even at
		// level 0 and appends the exception's message.
		assertEquals("three\nfailed: why\n", mLog.toString().replace("\r\n", "\n"));
	}
}
