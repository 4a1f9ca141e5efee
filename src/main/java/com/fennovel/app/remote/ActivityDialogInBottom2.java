/*
 * Shows a bottom-anchored pick list of the strings passed in the "menulist" extra and sends the
 * choice back to the caller through the activity result. Tapping a row sets RESULT_OK with the row
 * index in "dialogPosition". The cancel button, a tap on the container layout, or a touch outside
 * the list sets RESULT_CANCELED. Every exit goes through closeWindown, which plays the slide-out
 * animation on the panel and calls finish only when that animation ends, so a result set just
 * before or after it is still delivered.
 */
package com.fennovel.app.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.ImageHelper;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.BaseViewHolderAdapter;

import java.util.Arrays;

/**
 * 功能描述：设备设置菜单-提供给activity的ListView列表点击弹出菜单
 */
public class ActivityDialogInBottom2 extends BaseActivity {

    private RelativeLayout mPanel;

    private String imei;
    private RelativeLayout mMainRl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Color value 0 is fully transparent, so only the inflated layout is drawn over the screen
        // underneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.misc_dialogbottom);
        // The "menulist" extra is required: if it is absent, the array is null and Arrays.asList
        // below throws.
        mMenuList = getIntent().getStringArrayExtra("menulist");
        imei = getIntent().getStringExtra("imei");
        mMainRl = findViewById(R.id.mrl);
        mPanel = findViewById(R.id.rl_atdialog);
        mCancleButton = findViewById(R.id.bt_dialogbotoom_cancle);
        mMenuListview = findViewById(R.id.lv_dialogbotoom_menu);
        mCancleButton.setText(mLanguageUtil.getString("common_cancel_text"));
        mCancleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Calling closeWindown before setResult works here because finish only runs when
                // the out animation ends, which is after this listener has returned.
                closeWindown();
                setResult(RESULT_CANCELED);
            }
        });
        // The container layout (R.id.mrl) doubles as a dismiss area and cancels the same way the
        // cancel button does.
        mMainRl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                closeWindown();
            }
        });

        // No ImageHelper is passed because the rows only show text.
        mAdapter = new DialogMenuAdapter(ActivityDialogInBottom2.this, null);
        mAdapter.setData(Arrays.asList(mMenuList));
        mMenuListview.setAdapter(mAdapter);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.in);
        // setAnimation attaches the "in" animation so that it runs when the panel is first drawn,
        // rather than starting it immediately.
        mPanel.setAnimation(animation);

        mMenuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 咱们自己处理ListView逻辑，回传给activity的是点击的position，通过setResult方法做到
                Intent intent = new Intent();
                // The index is the position in the "menulist" array; for example, tapping the
                // second string returns 1.
                intent.putExtra("dialogPosition", position);
                setResult(RESULT_OK, intent);
                closeWindown();
            }
        });
    }

    /**
     * Starts R.anim.out on the panel, then hides the container and finishes in onAnimationEnd, so
     * the activity stays alive for as long as the animation runs.
     */
    private void closeWindown() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.out);
        mPanel.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation anim) {
                mMainRl.setVisibility(View.GONE);
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Replaces the default close transition right after finish, so the panel's own out
        // animation is the visible exit.
        overridePendingTransition(-1, -1);
    }


    /**
     * Receives only touches that no child view consumed; a down event judged outside the list
     * cancels the dialog and consumes the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(ActivityDialogInBottom2.this, event)) {
                setResult(RESULT_CANCELED);
                closeWindown();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Compares the touch coordinates only against the list's width and height. With a 1080×600
     * list, a touch at (500, 800) has y > 600 and counts as outside, while (500, 300) does not.
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // 如果坐标在弹窗之外
        return (x > mMenuListview.getWidth() || y > mMenuListview.getHeight());
    }

    /**
     * Binds each menu string to one row of misc_dialogbottom_item and keeps that row's TextView in
     * a ViewHoder.
     */
    public class DialogMenuAdapter extends BaseViewHolderAdapter<String, ViewHoder> {

        public DialogMenuAdapter(Context context, ImageHelper imgHelper) {
            super(context, imgHelper);
        }

        @Override
        public View createItemView(LayoutInflater inflater, int position) {
            return getLayout(R.layout.misc_dialogbottom_item);
        }

        @Override
        public ViewHoder createAndBindViewHolder(View view, int position) {
            ViewHoder vHoder = new ViewHoder();
            vHoder.vTV = view.findViewById(R.id.bt_dialogbotoom_item_menuitem);
            return vHoder;
        }

        @Override
        public void bindDataToView(ViewHoder holder, String data, int index) {
            holder.vTV.setText(data);
        }
    }

    private class ViewHoder {
        TextView vTV;
    }

    private DialogMenuAdapter mAdapter;
    private ListView mMenuListview;
    private TextView mCancleButton;
    private String[] mMenuList;

    @Override
    public void initNavigationBar() {
    }
}
