/*
 * Opens the ping database once per process and hands out a DAO helper for its only table. It also
 * holds an integer type that callers read and set under the store's lock. getInstance builds the
 * store on first use from the application context.
 */
package com.fennovel.app.common.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fennovel.app.MainApplication;

import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The app's greenDAO database ("fleet.db") and the upload state of its ping rows.
 */
public class DaoUtilsStore {

    private static DaoUtilsStore instance;
    private final CommonDaoUtils<PingBean> pingBeanUtils;
    private int type;

    private DaoUtilsStore(Context context) {
        // Version 1 helper: onCreate runs only when the file is new, so the table is made without
        // IF NOT EXISTS. getWritableDatabase opens or creates the file right here.
        SQLiteDatabase db = new SQLiteOpenHelper(context, "fleet.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                PingBeanDao.createTable(new StandardDatabase(db), false);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        DaoConfig config = new DaoConfig(new StandardDatabase(db), PingBeanDao.class);
        // No identity scope, so each query builds fresh entity objects instead of reusing cached
        // ones.
        config.initIdentityScope(IdentityScopeType.None);
        pingBeanUtils = new CommonDaoUtils<>(new PingBeanDao(config));
    }

    public static synchronized DaoUtilsStore getInstance() {
        if (instance == null) {
            instance = new DaoUtilsStore(MainApplication.context);
        }
        return instance;
    }

    public CommonDaoUtils<PingBean> getPingBeanUtils() {
        return pingBeanUtils;
    }

    public synchronized int getType() {
        return type;
    }

    public synchronized void setType(int type) {
        this.type = type;
    }
}
