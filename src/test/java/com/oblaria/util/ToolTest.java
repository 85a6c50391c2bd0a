/*
 * Round-trips EncryptTool, checks Tool's index-driven joins and one stored line, and reads a log
 * back through Robolectric's ShadowLog.
 */
package com.oblaria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** EncryptTool, Tool's joins, Stations and com.lk.log.Log. */
@RunWith(RobolectricTestRunner.class)
public class ToolTest {
	@Test
	public void encryptToolDecryptsWhatItEncrypts() throws Exception {
		String secret = EncryptTool.encrypt("密码pass123");
		assertFalse(secret.contains("pass"));
		assertEquals("密码pass123", EncryptTool.decrypt(secret));
	}

	@Test
	public void joinsTheChosenItemsInTheGivenOrder() {
		// Items come out in the order of the indexes, not the list; no indexes, or a null line
		// list, give an empty string.
		assertEquals("c，a", Tool.strArrayAndIndexArray2String(Arrays.asList("a", "b", "c"), Arrays.asList(2, 0), "，"));
		assertEquals("", Tool.strArrayAndIndexArray2String(Arrays.asList("a"), Collections.<Integer>emptyList(), "，"));
		assertEquals("", Tool.LineArrayAndIndexArray2LineNameString(null, Arrays.asList(0), "，"));
	}

	@Test
	public void stationsAndLog() {
		String[] line = Stations.getStationsByLine(1);
		assertEquals("火车站", line[0]);
		assertEquals("河东路", line[line.length - 1]);
		com.lk.log.Log.v("步行：3");
		// get(0) expects this to be the first LKLog entry in the test, with its message unchanged
		// at VERBOSE level.
		ShadowLog.LogItem item = ShadowLog.getLogsForTag("LKLog").get(0);
		assertEquals(android.util.Log.VERBOSE, item.type);
		assertEquals("步行：3", item.msg);
	}
}
