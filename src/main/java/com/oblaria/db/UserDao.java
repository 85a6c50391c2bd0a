package com.oblaria.db;

import android.content.Context;

import com.oblaria.model.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Keeps at most one user row: the one logged in. save clears the table before inserting.
 */
public class UserDao {
    private Dao<User, ?> dao;

    public UserDao(Context context) {
        try {
            dao = DBHelper.getHelper(context).getDao(User.class);
        } catch (SQLException e) {
            // If setup fails, dao is left null.
            e.printStackTrace();
        }
    }

    public void save(User user) {
        try {
            delete();
            dao.create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete() {
        try {
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no user is stored or the query fails.
     */
    public User get() {
        try {
            List<User> res = dao.queryForAll();
            if (!res.isEmpty()) {
                return res.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
