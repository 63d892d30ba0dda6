/*
 * Wraps an ORMLite Dao for QueryBean rows keyed by an Integer id, which the constructor takes from
 * the shared DatabaseHelper. Each method catches SQLException, prints the stack trace and returns
 * normally, so callers never see a database failure.
 */
package com.chinaums.yesrunnerPlugin.controller.db.Dao;

import android.content.Context;

import com.chinaums.yesrunnerPlugin.controller.db.DatabaseHelper;
import com.chinaums.yesrunnerPlugin.model.QueryBean;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class QueryDao {
    private DatabaseHelper helper;
    private Dao<QueryBean, Integer> queryDao;

    /**
     * If getHelper or getDao throws, queryDao stays null and each later call throws
     * NullPointerException.
     */
    public QueryDao(Context context){
        try {
            helper = DatabaseHelper.getHelper(context);
            queryDao = helper.getDao(QueryBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    public void add(QueryBean bean){
        try {
            queryDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns all rows, or null when the query fails, so callers must tell null apart from an
     * empty list.
     */
    public List<QueryBean> getData(){
        List<QueryBean> data = null;
        try {
            data = queryDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
      return data;
    }
    /**
     * Deletes by generated id; an id with no matching row deletes nothing.
     */
    public void delete(int id){
        try {
            queryDao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(QueryBean bean){
        try {
            queryDao.delete(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all given rows in one call, each matched by its id.
     */
    public void deleteAll(List<QueryBean> list){
        try {
            queryDao.delete(list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
