/*
 * Data access for bus stations through ORMLite, built on the shared DBHelper. Failures are printed
 * and swallowed: getCount gives 0, the queries give an empty list and the writes do nothing.
 * Callers therefore see a failure as no data.
 */
package com.oblaria.db;

import android.content.Context;

import com.oblaria.model.Station;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StationDao { 
	private Context context;
	private DBHelper helper;
	private Dao<Station, ?>dao;

	public StationDao(Context context){
		this.context=context;
		try {
			helper=DBHelper.getHelper(context);
			dao=helper.getDao(Station.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void add(Station station){
		try {
			dao.create(station);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void delete(Station station){
		try {
			dao.delete(station);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteAll(){
		try {
			// With no where clause, the delete builder removes every station row.
			dao.deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public void updata(Station station){
		try {
			dao.update(station);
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
	
	public List<Station> getOnLike(String name){
		List<Station>res;
		try {
			// Substring match anywhere in the name, capped at the first 10 rows.
			res=dao.queryBuilder().limit(10L).where().like(Station.P_STATION_NAME, "%"+name+"%").query();
		} catch (SQLException e) {
			e.printStackTrace();
			res= new ArrayList<Station>();
		}
		return res;
	}
	
	/**
	 * 查询所有
	 * @return
	 */
	public List<Station>getAll(){
		List<Station>res;
		try {
			res=dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
			res= new ArrayList<Station>();
		}
		return res;
	}
}
