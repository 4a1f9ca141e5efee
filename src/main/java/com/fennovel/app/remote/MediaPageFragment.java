package com.fennovel.app.remote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennovel.app.R;
import com.fennovel.app.common.C;
import com.fennovel.app.common.FileUtil;
import com.fennovel.app.modules.BaseFragment;
import com.fennovel.app.views.LoadingView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page of the media center: the photos or videos of the chosen place. Local ("2") lists the
 * files the video screens saved on the phone, newest first; remote ("1") lists none here. In
 * choose mode the rows can be ticked.
 */
public abstract class MediaPageFragment extends BaseFragment {

    /** Told the place the media center shows: "1" remote, "2" local. */
    public interface OnModeChangeListener {
        void onClick(String flag);
    }

    private ListView mList;
    private LoadingView mLoadingView;

    /** Whether a saved file belongs on this page. */
    protected abstract boolean accepts(String fileName);

    public abstract String getTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_page, container, false);
        mList = view.findViewById(R.id.media_list);
        mLoadingView = view.findViewById(R.id.common_loadingview);
        // The page starts on the place held in MediaCenterActivity.flag, so a page built after a
        // switch shows that place.
        load(MediaCenterActivity.flag);
        return view;
    }

    protected void load(String flag) {
        List<String> names = new ArrayList<>();
        // listFiles gives null when the folder is missing or unreadable; that, like remote, leaves
        // the list empty.
        File[] files = new File(FileUtil.getExternalAppFilesPath() + C.VIDEO_DIR_PATH).listFiles();
        if ("2".equals(flag) && files != null) {
            for (File file : files) {
                if (file.isFile() && accepts(file.getName())) {
                    names.add(file.getName());
                }
            }
        }
        // Names go in reverse order, so "b.mp4" is listed before "a.mp4".
        Collections.sort(names, Collections.reverseOrder());
        mList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, names));
        // The no-data view covers the list only when nothing was found.
        mLoadingView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
        mLoadingView.showNoResultData();
    }

    /** Turns choose mode on or off; off clears the ticks. */
    protected void setChooseMode(boolean choose) {
        // Ticks are cleared before the mode changes, so ticks from one choose session never
        // reappear in the next.
        mList.clearChoices();
        mList.setChoiceMode(choose ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        mList.requestLayout();
    }
}
