package com.oblaria.model;

/**
 * 序号范围，两端都包含，两端的先后不限
 */
public class IndexRange {
	private int start;
	private int end;

	public IndexRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	/**
	 * True when index lies between the two bounds, both included, whichever of them is the larger.
	 */
	public boolean inRangeAbs(int index) {
		return index >= Math.min(start, end) && index <= Math.max(start, end);
	}
}
