/*
 * Subclass of Line that adds no members of its own.
 */
package com.oblaria.model;

public class LineHistory extends Line{
	
}
