/*
 * Checks that IndexRange includes both of its ends, in either order.
 */
package com.oblaria.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IndexRangeTest {
	/**
	 * One character per index from -1 to 12, '+' where inRangeAbs holds, so the outer dots show
	 * nothing past the bounds.
	 */
	private static String inRange(IndexRange range) {
		StringBuilder in = new StringBuilder();
		for (int i = -1; i <= 12; i++)
			in.append(range.inRangeAbs(i) ? '+' : '.');
		return in.toString();
	}

	@Test
	public void holdsBothBoundsWhicheverComesFirst() {
		assertEquals(".++++++++++++.", inRange(new IndexRange(0, 11)));
		assertEquals(".++++++++++++.", inRange(new IndexRange(11, 0)));
		assertEquals("....+.........", inRange(new IndexRange(3, 3)));
	}
}
