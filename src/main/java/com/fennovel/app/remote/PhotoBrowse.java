/*
 * Shows one image, decoded from the local file named by the "url" extra, under a localized photo
 * title.
 */
package com.fennovel.app.remote;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseActivity;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Shows the picture at the "url" it is handed.
 */
@ContentView(R.layout.activity_photo_browse)
public class PhotoBrowse extends BaseActivity {

    @ViewInject(R.id.photo_browse_image)
    private ImageView mImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImage.setImageBitmap(BitmapFactory.decodeFile(Uri.parse(getIntent().getStringExtra("url")).getPath()));
    }

    @Override
    public void initNavigationBar() {
        getNavigation().setNavTitle(mLanguageUtil.getString("common_photo"));
    }
}
