package com.fennovel.app.entitys;

/**
 * One reply of the service: {"code":0,"msg":"","data":...}.
 */
public class PackageModel<T> {
    public int code;
    public String msg;
    public T data;
    public boolean isNullRecord;

    public T getData() {
        return data;
    }
}
