/*
 * Turns lists of Line objects or strings into name lists and into joined strings, picking entries
 * by index.
 */
package com.oblaria.util;

import com.oblaria.model.Line;

import java.util.ArrayList;
import java.util.List;

public class Tool {
	public static final List<String> lineArray2StringArray(List<Line> lineArray){
		List<String> stringArray = new ArrayList<String>();
		for (Line line : lineArray) {
			stringArray.add(line.getLineName());
		}
		return stringArray;
	}
	/**
	 * Joins the strings at the given indices in index order, with spit between them; for example
	 * [a,b,c] with [2,0] and "," gives "c,a". Any null or empty input gives "", and an index
	 * outside strArray throws.
	 */
	public static final String strArrayAndIndexArray2String(List<String> strArray,List<Integer> indexArray,String spit){
		String res = "";
		if(strArray != null && indexArray != null && spit !=null){
			if(!strArray.isEmpty() && !indexArray.isEmpty()){
			res += strArray.get(indexArray.get(0));
			for(int i = 1; i < indexArray.size(); i++){
				res += spit + strArray.get(indexArray.get(i));
			}
			}
		}
		return res;
	}

	/**
	 * Works like the string join above but reads each picked Line's name, so the same null, empty
	 * and index rules apply.
	 */
	public static final String LineArrayAndIndexArray2LineNameString(List<Line> lineArray,List<Integer> indexArray,String spit){
		String res = "";
		if(lineArray != null && indexArray != null && spit !=null){
			if(!lineArray.isEmpty() && !indexArray.isEmpty()){
				res += lineArray.get(indexArray.get(0)).getLineName();
				for(int i = 1; i < indexArray.size(); i++){
					res += spit + lineArray.get(indexArray.get(i)).getLineName();
				}
			}
		}
		return res;
	}
}
