/*
 * Persists a cookie string in the cookies table through ORMLite. save calls delete before
 * inserting, so get, which reads the first row, sees the newest string. Every SQL error is printed
 * and swallowed rather than thrown.
 */
package com.oblaria.db;

import android.content.Context;

import com.oblaria.model.Cookies;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class CookiesDao {
    private Context context;
    private DBHelper helper;
    private Dao<Cookies, ?> dao;

    public CookiesDao(Context context){
        this.context=context;
        try {
            helper=DBHelper.getHelper(context);
            dao=helper.getDao(Cookies.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void save(String cookies) {
        try {
            delete();
            dao.create(new Cookies(cookies));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(){
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    public String get(){
        List<Cookies> res;
        try {
            res = dao.queryForAll();
            if (!res.isEmpty()) {
                return res.get(0).getCookies();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Null means either that no cookie is stored or that the query failed.
        return null;
    }
}
