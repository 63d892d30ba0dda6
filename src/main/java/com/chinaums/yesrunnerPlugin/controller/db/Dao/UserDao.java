/*
 * Wraps the shared DatabaseHelper's ORMLite DAO for User so callers can insert rows without
 * handling SQLException. The constructor fetches the DAO once, and add writes through it.
 */
package com.chinaums.yesrunnerPlugin.controller.db.Dao;

import android.content.Context;

import com.chinaums.yesrunnerPlugin.controller.db.DatabaseHelper;
import com.chinaums.yesrunnerPlugin.controller.db.model.User;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

/**
 * ORMLite access to the user table, in the manner of QueryWaybillDao.
 */
public class UserDao {

    private Dao<User, Integer> userDao;

    public UserDao(Context context) {
        try {
            // getHelper keeps one helper per process, so every UserDao built here shares that
            // helper's connection source; a SQLException is only printed, and construction still
            // completes.
            userDao = DatabaseHelper.getHelper(context).getDao(User.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(User user) {
        try {
            userDao.create(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
