package com.oblaria.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表的一项：文字与图片（图片为 0 时不显示）。Passed in an Intent, so it is Serializable.
 */
public class SelectItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private int image;

	public SelectItem(String text, int image) {
		this.text = text;
		this.image = image;
	}

	public String getText() {
		return text;
	}

	public int getImage() {
		return image;
	}

	/**
	 * One item without image per string, in the same order.
	 */
	public static ArrayList<SelectItem> stringArray2SelectItemArray(List<String> strings) {
		ArrayList<SelectItem> items = new ArrayList<SelectItem>();
		for (String s : strings) {
			items.add(new SelectItem(s, 0));
		}
		return items;
	}
}
