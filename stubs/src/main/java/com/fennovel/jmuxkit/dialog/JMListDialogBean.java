/*
 * Stand-in for the maker's jmuxkit library (not served): one row of its list dialog.
 */
package com.fennovel.jmuxkit.dialog;

public class JMListDialogBean<T> {
    /** The row's value; the dialog shows its text. */
    public T data;
}
