/*
 * Owns the plugin's single SQLite file through ORMLite. getHelper lazily builds one shared helper,
 * and on the first open onCreate creates the four mapped tables. DAO holders such as UserDao get
 * their DAOs from this instance.
 */
package com.chinaums.yesrunnerPlugin.controller.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.chinaums.yesrunnerPlugin.controller.db.model.OrderInfo;
import com.chinaums.yesrunnerPlugin.controller.db.model.QueryBaybillBean;
import com.chinaums.yesrunnerPlugin.controller.db.model.User;
import com.chinaums.yesrunnerPlugin.model.QueryBean;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The plugin's ORMLite database: the waybill query tables (waybillInfo, QueryBean), users and
 * orders. One helper per process.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Set only inside the synchronized getHelper, so concurrent first calls still create just one
     * helper.
     */
    private static DatabaseHelper instance;

    private DatabaseHelper(Context context) {
        super(context, "yesrunner_plugin.db", null, 1);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null) {
            // The application context is kept instead of the caller's, so the long-lived helper
            // holds on to no activity.
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table untouched, so repeating this step
            // does not fail.
            TableUtils.createTableIfNotExists(connectionSource, QueryBaybillBean.class);
            TableUtils.createTableIfNotExists(connectionSource, QueryBean.class);
            TableUtils.createTableIfNotExists(connectionSource, User.class);
            TableUtils.createTableIfNotExists(connectionSource, OrderInfo.class);
        } catch (SQLException e) {
            // onCreate cannot throw the checked SQLException, so it is rethrown unchecked and the
            // failure surfaces instead of being swallowed.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
    }
}
