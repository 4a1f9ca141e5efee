/*
 * Backs a one-week strip of days built around the current date and marks which days hold media and
 * which day is selected. The constructor captures today's year, zero-based month and day, then
 * loads the week from CalendarDay. convert labels each cell by its position, Sunday through
 * Saturday, and colours the day number. Days with media are kept in a copied list and matched by
 * year, month and day each time setList runs, or when handlerDataCalendarDay is called after
 * setDataCalendarDay. setOnClickData keeps exactly one day selected, and getSelCalendarDay reads
 * it back.
 */
package com.fennovel.app.remote.transform;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.views.dialog.calendar.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class MediaDayAdapter extends JMPositionBaseAdapter<CalendarDay, JMBaseViewHolder> {
    private int mYear = 0;
    private int mMonth = 0;
    private int mDay = 0;
    private CalendarDay today = null;
    private List<CalendarDay> dataCalendarDay = null;

    public MediaDayAdapter() {
        super(R.layout.item_media_day, new ArrayList<>());
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR); // 获取当前年份
        // Calendar.MONTH is zero-based, so January is 0, and every CalendarDay compared against
        // mMonth must use the same base.
        mMonth = c.get(Calendar.MONTH);// 获取当前月份
        mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
        today = new CalendarDay(mYear,mMonth,mDay);
        List<CalendarDay> calendarDayList = today.getTimeInTheWeek();
        // The loop stops at the first day equal to today, so at most one entry of this list is
        // marked selected.
        for (int i = 0;i<calendarDayList.size();i++){
            if(isToday(calendarDayList.get(i))){
                calendarDayList.get(i).setSel(true);
                break;
            }
        }
        setList(today.getTimeInTheWeek());
    }


    public boolean isToday(CalendarDay day){
        if (day.getYear() == mYear && day.getMonth() == mMonth && day.getDay() == mDay){
            return true;
        }else {
            return false;
        }
    }

    @Override
    protected void convert(JMBaseViewHolder jmBaseViewHolder, CalendarDay item) {
        // Positions 0 to 6 map to Sunday through Saturday; any other position sets no title.
        switch (jmBaseViewHolder.getSelPosition()){
            case 0:
                jmBaseViewHolder.setText(R.id.title,getContext().getString(R.string.calendar_sun));
                break;
            case 1:
                jmBaseViewHolder.setText(R.id.title,getContext().getString(R.string.calendar_mon));
                break;
            case 2:
                jmBaseViewHolder.setText(R.id.title,getContext().getString(R.string.calendar_tue));
                break;
            case 3:
                jmBaseViewHolder.setText(R.id.title,getContext().getString(R.string.calendar_wed));
                break;
            case 4:
                jmBaseViewHolder.setText(R.id.title,getContext().getString(R.string.calendar_thu));
                break;
            case 5:
                jmBaseViewHolder.setText(R.id.title,getContext().getString(R.string.calendar_fri));
                break;
            case 6:
                jmBaseViewHolder.setText(R.id.title,getContext().getString(R.string.calendar_sat));
                break;
        }
        jmBaseViewHolder.setText(R.id.name, String.valueOf(item.getDay()));
        // The background is reset to transparent first, because a recycled cell may still carry
        // the selected drawable.
        jmBaseViewHolder.setBackgroundColor(R.id.name,ContextCompat.getColor(getContext(), android.R.color.transparent));
        // Future days always take the hint colour, even when selected. Otherwise a selected day
        // gets the highlight, and the remaining days are dark when they hold data and grey when
        // not. Today overrides either of those with blue.
        if(compareToday(item)){
            jmBaseViewHolder.setTextColor(R.id.name, ContextCompat.getColor(getContext(),R.color.common_hint_color));
        }else {
            if(item.isSel()){
                jmBaseViewHolder.setBackgroundResource(R.id.name,R.drawable.color_00abff_8_bg);
                jmBaseViewHolder.setTextColor(R.id.name, ContextCompat.getColor(getContext(),R.color.white_8));
            }else {
                if(item.isData()){
                    jmBaseViewHolder.setTextColor(R.id.name, ContextCompat.getColor(getContext(),R.color.color_2e2e2e));
                }else {
                    jmBaseViewHolder.setTextColor(R.id.name, ContextCompat.getColor(getContext(),R.color.common_hint_color));
                }
                if(isToday(item)){
                    jmBaseViewHolder.setTextColor(R.id.name, ContextCompat.getColor(getContext(),R.color.color_00ABFF));
                }
            }
        }


    }

    @Override
    public void setList(Collection<? extends CalendarDay> list) {
        // The media flags are recomputed on every new list, since the incoming CalendarDay objects
        // carry their own isData values.
        super.setList(list);
        handlerDataCalendarDay();
    }

    public void setDataCalendarDay(List<CalendarDay> dataCalendarDay) {
        // The list is copied, so later changes to the caller's list are not seen until
        // setDataCalendarDay is called again.
        this.dataCalendarDay = new ArrayList<>(dataCalendarDay);
    }

    public void handlerDataCalendarDay(){
        // Without data days set, the flags are left as they are and no redraw is triggered.
        if(dataCalendarDay == null)
            return;
        // All flags are cleared before matching, so a day dropped from the data list loses its
        // mark. Each data day is checked against every shown day; for example, 3 data days against
        // 7 shown days make 21 comparisons.
        for (int i = 0;i<getData().size();i++){
            getData().get(i).setData(false);
        }
        for (int i =0;i<dataCalendarDay.size();i++){
            for (int j = 0;j<getData().size();j++){
                if((dataCalendarDay.get(i).getYear() == getData().get(j).getYear())&&(dataCalendarDay.get(i).getMonth() == getData().get(j).getMonth())&&(dataCalendarDay.get(i).getDay() == getData().get(j).getDay())){
                    getData().get(j).setData(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    public CalendarDay getSelCalendarDay(){
        // Returns the first selected day, or null when nothing is selected.
        for (int i =0;i<getData().size();i++){
            if(getData().get(i).isSel()){
                return getData().get(i);
            }
        }
        return null;
    }

    public void setOnClickData(int position){
        // The position must be a valid index into the data. The chosen day is set before the
        // others are cleared, leaving exactly one selected.
        getData().get(position).setSel(true);
        for (int j = 0;j<getData().size();j++){
            if(j!= position){
                getData().get(j).setSel(false);
            }
        }
        notifyDataSetChanged();
    }

    public CalendarDay getToday() {
        return today;
    }

    public boolean compareToday(CalendarDay calendarDay){
        if(calendarDay == null){
            return false;
        }else {
            // Returns true only for days strictly after today. For example, the same year with a
            // later month returns true whatever the day is, while the same date as today returns
            // false.
            if(calendarDay.getYear() > mYear){
                return true;
            }else if(calendarDay.getYear() == mYear && calendarDay.getMonth() > mMonth){
                return true;
            }else if(calendarDay.getYear() == mYear && calendarDay.getMonth() == mMonth && calendarDay.getDay() > mDay){
                return true;
            }
            return false;
        }
    }
}
