/*
 * Checks that FileBean takes its creation time from the file name: "20210324-1530…" becomes
 * "2021-03-24 15:30", a name without a date keeps its text up to and including the dot, and a
 * dotless or null name gives empty text.
 */
package com.fennovel.app.entitys;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileBeanTest {

    private static String createTime(String name) {
        FileBean bean = new FileBean();
        bean.fileName = name;
        return bean.getCreateTime();
    }

    @Test
    public void createTimeComesFromTheFileName() {
        assertEquals("2021-03-24 15:30", createTime("20210324-15304500012.jpg"));
        assertEquals("photo.", createTime("photo.jpg"));
        assertEquals("", createTime("noextension"));
        assertEquals("", createTime(null));
    }
}
