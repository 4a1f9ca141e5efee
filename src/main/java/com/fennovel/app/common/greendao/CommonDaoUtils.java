/*
 * Wraps one greenDAO DAO to insert, load all and batch-delete rows of a single entity type.
 */
package com.fennovel.app.common.greendao;

import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
 * Row access for one entity type.
 */
public class CommonDaoUtils<T> {

    private final AbstractDao<T, ?> dao;

    public CommonDaoUtils(AbstractDao<T, ?> dao) {
        this.dao = dao;
    }

    /**
     * Reports failure only when the DAO returns -1 as the new row id.
     */
    public boolean insert(T entity) {
        return dao.insert(entity) != -1;
    }

    public List<T> queryAll() {
        return dao.loadAll();
    }

    public void deleteMultiple(List<T> entities) {
        dao.deleteInTx(entities);
    }
}
