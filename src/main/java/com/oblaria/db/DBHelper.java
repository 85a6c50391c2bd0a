package com.oblaria.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.oblaria.model.Cookies;
import com.oblaria.model.Line;
import com.oblaria.model.Station;
import com.oblaria.model.User;

import java.io.File;
import java.sql.SQLException;

/**
 * The app's one database (tables cookies, bus_line, bus_station, user), shared by the whole process.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {
	private static final String DB_NAME = "bus.db";
	private static final int DB_VERSION = 1;
	private static final Class<?>[] TABLES = { Cookies.class, Line.class, Station.class, User.class };

	private static DBHelper helper;

	private DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * Neither this nor getDao touches the context: a DAO may be built in an activity's field
	 * initialiser, before the activity has a base context. The database opens on the first query.
	 */
	public static synchronized DBHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DBHelper(new AppContext(context));
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	/**
	 * The application context of the first caller, fetched when the database is first opened
	 * (SQLiteOpenHelper asks its context only for the database path); the caller is then let go.
	 */
	private static class AppContext extends ContextWrapper {
		private Context caller;

		AppContext(Context caller) {
			super(null);
			this.caller = caller;
		}

		@Override
		public synchronized File getDatabasePath(String name) {
			if (getBaseContext() == null) {
				attachBaseContext(caller.getApplicationContext());
				caller = null;
			}
			return super.getDatabasePath(name);
		}
	}
}
