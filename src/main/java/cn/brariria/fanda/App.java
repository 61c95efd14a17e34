/*
 * Holds app-wide state: the logged-in user and an xUtils database. onCreate initialises xUtils
 * first, then opens fanda.db at version 1; if opening fails, the trace is printed and mDb is left
 * unset.
 */
package cn.brariria.fanda;

import android.app.Application;

import cn.brariria.fanda.bean.User;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class App extends Application {
    /** The logged-in account, null when logged out. */
    public static User user;
    public static DbManager.DaoConfig daoConfig;
    public static DbManager mDb;

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        daoConfig = new DbManager.DaoConfig().setDbName("fanda.db").setDbVersion(1);
        try {
            mDb = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
