package com.fennovel.app.modules.device;

import android.os.Bundle;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.entitys.Device;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Start-only screen of one device here: it shows its title and keeps the device list it was
 * opened with ("arraylist"), which the more-operations screen it leads to hands on.
 */
@ContentView(R.layout.activity_plain)
public class DeviceSingleActivity extends BaseActivity {

    /**
     * Static, so every instance shares one list, DeviceSingleActivity2 included, and the latest
     * onCreate replaces it. It starts empty and is never null.
     */
    private static ArrayList<Device> sDeviceList = new ArrayList<>();

    @ViewInject(R.id.plain_title)
    private TextView mTitle;

    /**
     * Returns the shared list itself, not a copy. A caller holding it does not see a later
     * replacement.
     */
    public static ArrayList<Device> getDeviceList() {
        return sDeviceList;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<Device> devices = (ArrayList<Device>) getIntent().getSerializableExtra("arraylist");
        // A missing "arraylist" extra gives an empty list, so getDeviceList never returns null.
        sDeviceList = devices == null ? new ArrayList<>() : devices;
    }

    @Override
    public void initNavigationBar() {
        mTitle.setText(mLanguageUtil.getString("common_device_text"));
    }
}
