/*
 * Pages a list of dates through a ViewPager, five per page, reusing three RadioGroups whose
 * buttons show the day of the month. instantiateItem detaches a group that is still in the
 * container, rebinds it to the new page and sets its id to the page position. The isremove flag
 * then makes the next destroyItem skip its own removal. When a button is checked, the line view
 * moves under it, the other groups mirror the check, the recently button is unchecked, and the
 * listener gets the full date. setLineView, setLocationList and setRecentlyCheckBox must be called
 * before any button is checked.
 */
package com.fennovel.app.entitys;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.fennovel.app.views.LineView;

import java.util.ArrayList;
import java.util.List;

public class ScrollerCalendarAdapter extends PagerAdapter {
    private final Context context;
    private List<String> dateList;
    /**
     * Pages pick a group by position % 3, so three groups are needed. The constructor replaces
     * this empty list.
     */
    private List<RadioGroup> viewList = new ArrayList<>();
    private List<Integer> locationList;
    /**
     * Set when instantiateItem had to pull a reused group out of the container. The next
     * destroyItem then leaves the container alone and clears the flag.
     */
    boolean isremove = false;
    /**
     * While true, destroyItem keeps every page attached.
     */
    public boolean isCalendarSelected = false;
    //表示左右页面滑动之间的距离
    public int distance = 0;
    public String selected;
    private OnTimeSelectedListener timeSelectedListener;

    public List<RadioGroup> getViewList() {
        return viewList;
    }

    private RadioButton calendarRecently;

    public void setRecentlyCheckBox(RadioButton calendarRecently) {
        this.calendarRecently = calendarRecently;
    }

    private LineView lineView;

    public void setLineView(LineView lineView) {
        this.lineView = lineView;
    }

    public void setLocationList(List<Integer> locationList) {
        this.locationList = locationList;
    }

    public ScrollerCalendarAdapter(Context context, List<String> dateList, List<RadioGroup> viewList) {
        this.context = context;
        this.dateList = dateList;
        this.viewList = viewList;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener timeSelectedListener) {
        this.timeSelectedListener = timeSelectedListener;
    }

    @Override
    public int getCount() {
        return getViewPagerSize(dateList.size());
    }

    public int getPagerSize() {
        return getViewPagerSize(dateList.size());
    }

    /**
     * Rounds up: 31 dates give 31 / 5 + 1 = 7 pages, 30 dates give 6, and an empty list gives 0.
     */
    public int getViewPagerSize(int count) {
        return count % 5 == 0 ? count / 5 : count / 5 + 1;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public View instantiateItem(@NonNull ViewGroup container, int position) {
        // Three groups cycle across pages, so page 4 reuses the group of page 1. At most three
        // pages can be live without two sharing a group.
        RadioGroup radioGroup = viewList.get(position%3);
        // The group's id is still the position it was last bound to, so this finds it if that page
        // has not been destroyed yet.
        if (container.findViewById(radioGroup.getId()) != null) {
            container.removeView(radioGroup);
            isremove = true;
        }
        bindDate(radioGroup, position);
        // The checked listener compares this id to tell the clicked group from the others.
        radioGroup.setId(position);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton btn = group.findViewById(checkedId);
                if (btn == null || checkedId == -1) {
                    return;
                }
                // 切换时间
                if (btn.isChecked()) {
                    for (int i = 0; i < group.getChildCount(); i++) {
                        if (group.getChildAt(i).getId() == checkedId) {
                            // i is the button's index within the page, so locationList needs one
                            // entry per button. The line is placed at that entry plus a quarter of
                            // distance, and distance/2 is passed as the second argument.
                            lineView.upLines(locationList.get(i) + distance / 4, distance / 2);
                            break;
                        }
                    }
                    selected = btn.getText().toString();
                    calendarRecently.setChecked(false);
                    //通知其他RadioGroup同步此次点击
                    for (RadioGroup mGroup : viewList) {
                        if (mGroup.getId() != group.getId()) {
                            // The listener is detached while mirroring the check, so the other
                            // group does not run this logic again. This same listener object is
                            // then attached to it.
                            mGroup.setOnCheckedChangeListener(null);
                            mGroup.check(checkedId);
                            mGroup.setOnCheckedChangeListener(this);
                        }
                    }

                    // The tag holds the full date that bindDate set; the text shows only the day.
                    String date = (String) btn.getTag();
                    if (timeSelectedListener != null) {
                        timeSelectedListener.onTimeSelected(date, group, checkedId);
                    }
                }
            }
        });
        container.addView(radioGroup);

        return radioGroup;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        RadioGroup radioGroup = (RadioGroup) object;
        // 日历选中时保留页面
        if (isCalendarSelected) {
            Log.e("ScrollerCalendar", "isCalendarSelected = " + isCalendarSelected);
        } else {
            // Removes the group only if it is still attached and instantiateItem has not already
            // pulled it out for reuse. Otherwise only the flag is reset.
            if (container.findViewById(radioGroup.getId()) != null && !isremove) {
                radioGroup.setOnCheckedChangeListener(null);
                container.removeView(radioGroup);
            } else {
                isremove = false;
            }
        }


    }

    private void bindDate(RadioGroup radioGroup, int position) {
        int count = radioGroup.getChildCount();
        // Button i on page position shows date position*5 + i, so page 2 shows dates 10 to 14.
        // Buttons past the end of the list are blanked and given a null tag.
        for (int i = 0, j = position * 5; i < count; i++, j++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (j < dateList.size()) {
                String date = dateList.get(j);
                radioButton.setTag(date);
                // Dates are expected as three '-'-separated parts, and the third is shown:
                // "2021-03-24" shows "24".
                String showDate = date.split("-")[2];
                radioButton.setText(showDate);
            } else {
                radioButton.setText("");
                radioButton.setTag(null);
            }
        }
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(String time, RadioGroup group, int checkedId);
    }
}
