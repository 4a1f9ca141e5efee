package com.fennovel.app.entitys;

/**
 * One reply of the service: {"code":0,"msg":"","data":...}.
 */
public class PackageModel<T> {
    /**
     * The envelope every reply shares; data's type depends on the call.
     */
    public int code;
    public String msg;
    public T data;
    /**
     * False unless the reply sets it.
     */
    public boolean isNullRecord;
    /** The number of records of the whole list, where a reply sends part of it. */
    public String dataTotalRows = "";

    public T getData() {
        return data;
    }
}
