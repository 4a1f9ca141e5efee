/*
 * Stand-in for xUtils 2 (not served): a query of an entity's table with its conditions.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.List;

/**
 * This stub has no ordering, limit or offset, unlike xUtils 2's Selector.
 */
public class Selector {

    private final Class<?> entityType;
    private final WhereBuilder where = new WhereBuilder();

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.and(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder builder) {
        where.and(builder);
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The WHERE clause with "?" for each value, or "" without conditions. */
    public String whereSql() {
        return where.sql().isEmpty() ? "" : " WHERE " + where.sql();
    }

    public String[] whereArgs() {
        List<String> args = where.args;
        return args.toArray(new String[0]);
    }
}
