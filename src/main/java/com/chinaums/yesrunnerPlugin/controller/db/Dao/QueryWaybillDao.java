/*
 * Wraps an ORMLite Dao for QueryBaybillBean rows, stored in the waybillInfo table and keyed by an
 * Integer id, which the constructor takes from the shared DatabaseHelper. Each method catches
 * SQLException, prints the stack trace and returns normally, so failed writes go unnoticed.
 */
package com.chinaums.yesrunnerPlugin.controller.db.Dao;

import android.content.Context;

import com.chinaums.yesrunnerPlugin.controller.db.DatabaseHelper;
import com.chinaums.yesrunnerPlugin.controller.db.model.QueryBaybillBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class QueryWaybillDao {
    private DatabaseHelper helper;
    private Dao<QueryBaybillBean, Integer> queryDao;

    /**
     * If getHelper or getDao throws, queryDao stays null and each later call throws
     * NullPointerException.
     */
    public QueryWaybillDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            queryDao = helper.getDao(QueryBaybillBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void add(QueryBaybillBean bean) {
        try {
            queryDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all rows, or null when the query fails; an empty table gives an empty list instead.
     */
    public List<QueryBaybillBean> getData() {
        List<QueryBaybillBean> data = null;
        try {
            data = queryDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Matches the generated id field of QueryBaybillBean; an unknown id deletes nothing.
     */
    public void delete(int id) {
        try {
            queryDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(QueryBaybillBean bean) {
        try {
            queryDao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all given rows in one call, each matched by its id.
     */
    public void deleteAll(List<QueryBaybillBean> list) {
        try {
            queryDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
