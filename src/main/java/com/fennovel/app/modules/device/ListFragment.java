package com.fennovel.app.modules.device;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.fennovel.app.R;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.views.TabStripView;

/**
 * The device list of the main screen: all, online, offline and not-activated devices under four
 * tabs. Choosing a tab shows its page and reloads it; the "all" page loads first by itself.
 */
public class ListFragment extends BaseFragment {

    /**
     * Static so other classes can reach the strip. It points at the strip of the most recently
     * created view.
     */
    public static TabStripView mTab;
    /** The user's device count, as the "all" page last received it. */
    public static int mDevTotal;
    /** True until the "all" page has its answer. */
    public static boolean isAllflag;

    private final ListItemFragment[] mPages = new ListItemFragment[4];

    /**
     * The bitmap scaled by the given factors.
     */
    public static Bitmap getScaledBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        // For example, factors 2 and 0.5 turn a 100×50 bitmap into 200×25, with filtering on.
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.device_list_fragment, container, false);
        // Reset on every view creation, so a new "all" page again counts as not yet answered.
        isAllflag = true;
        mTab = view.findViewById(R.id.list_tab);
        // Each title is a format string filled with 0 until the counts arrive. Tab order 0 to 3
        // must match the page order in showPage.
        mTab.setTabs(String.format(mLanguageUtil.getString("main_list_title_all"), 0),
                String.format(mLanguageUtil.getString("main_list_title_on"), 0),
                String.format(mLanguageUtil.getString("main_list_title_off"), 0),
                String.format(mLanguageUtil.getString("main_list_title_active"), 0));
        mTab.setOnTabSelectedListener(this::showPage);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates and shows the "all" page once the view exists, because child transactions need
        // R.id.list_pages inflated.
        showPage(0);
    }

    private void showPage(int index) {
        // Valid indexes are 0 to 3. Any other index throws on the array here.
        boolean created = mPages[index] != null;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (ListItemFragment page : mPages) {
            if (page != null) {
                transaction.hide(page);
            }
        }
        if (created) {
            transaction.show(mPages[index]);
        } else {
            mPages[index] = index == 0 ? new ListItemFragmentAll() : index == 1 ? new ListItemFragmentOnline()
                    : index == 2 ? new ListItemFragmentOffline() : new ListItemFragmentActive();
            transaction.add(R.id.list_pages, mPages[index]);
        }
        // commitNow runs the transaction at once, so the page is attached before getNetData is
        // called on it below.
        transaction.commitNow();
        // A newly added "all" page is not asked to load here, because it loads by itself. Every
        // other choice reloads, re-choosing a shown page included.
        if (created || index != 0) {
            mPages[index].getNetData();
        }
    }
}
