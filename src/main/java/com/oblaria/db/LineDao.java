/*
 * Data access for bus lines through ORMLite, built on the shared DBHelper. Each method catches
 * SQLException, prints it and falls back instead of throwing. getCount gives 0, the queries give
 * an empty list and the writes do nothing. Because of this, callers can't tell a failure from an
 * empty result.
 */
package com.oblaria.db;

import android.content.Context;

import com.oblaria.model.Line;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class LineDao { 
	private Context context;
	private DBHelper helper;
	private Dao<Line, ?>dao;

	public LineDao(Context context){
		this.context=context;
		try {
			helper=DBHelper.getHelper(context);
			dao=helper.getDao(Line.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void add(Line line){
		try {
			dao.create(line);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(Line line){
		try {
			dao.delete(line);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(){
		try {
			// The delete builder has no where clause, so every line row is removed.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updata(Line line){
		try {
			dao.update(line);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public long getCount(){
		long count=0;
		try {
			count=dao.queryBuilder().countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	public List<Line> getOnLike(String name){
		List<Line>res;
		try {
			// Prefix match: "1" matches "1", "10" and "15路".
			res=dao.queryBuilder().where().like(Line.P_LINE_NAME, name+"%").query();
		} catch (SQLException e) {
			e.printStackTrace();
			res= new ArrayList<Line>();
		}
		return res;
	}
	
	/**
	 * 查询所有
	 * @return
	 */
	public List<Line>getAll(){
		List<Line>res;
		try {
			res=dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			res= new ArrayList<Line>();
		}
		return res;
	}
}
