/*
 * Draws a horizontal time ruler for video playback, with ticks and HH:mm labels around a time
 * position, recorded and alarm video segments as filled bars, a centre marker and zoom arrow
 * icons. The position mValue counts hours from midnight of the day of mCurrentTime, so negative
 * values fall on earlier days. Dragging moves it through changeMoveAndValue, pinching steps
 * through the ScaleModeBean zoom levels, and each change goes to OnTimeWheelValueSlideListener.
 * updateVideoTimes caches video data per channel and day, asks the listener for missing days, and
 * turns beans into CanvasTime bars that notifyTimeWheel adds on the UI thread, while an Rx
 * interval ticker drives the icon animation.
 */
package com.fennovel.app.views.timeview;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.fennovel.app.R;
import com.fennovel.app.modules.jc450.HistoryVideoBean;
import com.fennovel.jmsmartutils.system.JMDate;
import com.fennovel.jmsmartutils.system.JMScreen;
import com.fennovel.jmsmartutils.system.JMThread;
import com.fennovel.jmsmartutils.widget.JMBaseView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Extends JMBaseView and fills its hooks initAttr, initView, processLogic and setListener;
 * getAttrs names the styleable that initAttr reads from.
 */
public class JMNewTimeWheel extends JMBaseView {
    /**
     * Mode 1 of mScaleModeAnim draws the out icons moving away from the centre, and mode 2 draws
     * the in icons moving toward it.
     */
    private Bitmap mLeftAnimInIcon;
    private Bitmap mRightAnimInIcon;
    private Bitmap mLeftAnimOutIcon;
    private Bitmap mRightAnimOutIcon;
    /**
     * Base positions computed by startAnim when a zoom step begins; drawAnimIcon shifts them by
     * mAnimNum on each frame.
     */
    private int mLeftIconX;
    private int mLeftIconY;
    private int mRightIconX;
    private int mRightIconY;

    /**
     * Reset to the current touch x at the end of every handled event, so each move adds only the
     * distance since the previous event.
     */
    private float mLastX;
    /**
     * Pixels dragged but not yet turned into time; changeMoveAndValue subtracts the part it
     * converts into mValue.
     */
    private float mMoveNum;
    /**
     * Measured at ACTION_POINTER_DOWN and kept for the whole pinch; a distance 10 px above or
     * below it triggers one zoom step.
     */
    private float mOriDis = 1;      //双指按下的距离
    /**
     * 50dp of extra ticks past the view width, so the ruler edges stay filled while it scrolls.
     */
    private int moreDrawNum;
    /**
     * Reference instant for every value-to-time conversion; set in initView and initNewValue, and
     * read by getCurrentTimes, timeToValue and valueToStringTime.
     */
    private long mCurrentTime;
    /**
     * Hours from midnight of mCurrentTime's day: 14.5 is 14:30 of that day, and -1.5 is 22:30 of
     * the day before. drawLine clamps it to the current time, so the ruler cannot move into the
     * future.
     */
    private float mValue;
    private float mTextWidth;
    private float mTextHeight;
    private DecimalFormat df;
    private PaintFlagsDrawFilter pfdf;

    private int mHeight;
    private int mWidth;

    //控制变量
    private boolean isSlideEnabled;
    /**
     * Passed as isStop to the listener: false while dragging, true once the finger lifts.
     */
    private boolean isStopScroll;
    /**
     * 0 means no gesture, 1 a one-finger drag, 2 a two-finger pinch.
     */
    private int mActionMode;
    /**
     * Allows one zoom step per pinch; it is set true at ACTION_POINTER_DOWN and cleared once a
     * step is taken.
     */
    private boolean isCanScale = true;
    /**
     * 0 no move, 1 when mMoveNum is negative (finger moving right), 2 when it is positive; set in
     * changeMoveAndValue.
     */
    private int moveType;
    /**
     * Epoch seconds at midnight of the days that hold the left and right ends of the visible
     * window, because only the yyyy-MM-dd part is parsed.
     */
    private long mShowStartTime;
    private long mShowEndTime;
    /**
     * yyyy-MM-dd of the left window end, sent to the listener with each value change.
     */
    private String mShowStartTimeStr;
    private Disposable mDisposable;

    /**
     * Set from the right window end the first time drawVideoLine parses successfully after it was
     * 0; clearVideoTimes resets it to 0.
     */
    private long videoEndTime;

    public JMNewTimeWheel(Context context) {
        super(context);
    }

    public JMNewTimeWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JMNewTimeWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /****************************** 配置区 *******************************/

    //尺寸和颜色
    private int mScaleNum;   //两个大格之间的小格个数,默认为5
    private int mSmallLineWidth;
    private int mSmallLineColor;
    private int mMiddleLineWidth;
    private int mMiddleLineColor;
    /**
     * The default -1 is replaced by the view height at the first layout; a value of 0 hides the
     * centre marker.
     */
    private float mMiddleLineLength;
    private int mStrongLineWidth;
    private int mStrongLineColor;

    private float mSmallLineLength;
    private float mStrongLineLength;
    /**
     * Pixel gap between two neighbouring ticks; the drawing, the drag conversion and the bar
     * widths all scale with it.
     */
    private float mLineDivider;

    // 缩放模式
    private List<ScaleModeBean> mScaleModeBeanList;
    private int mLargeGridTime;// 大格代表的分钟数
    /**
     * Divides the value change in changeMoveAndValue, so a larger factor moves the time less for
     * the same drag.
     */
    private float mScrollSpeed; //滑动速度
    private int mScaleModePosition; //mScaleModePosition位置 mScaleModeBeanList

    // 动画区
    private Paint mAnimIconPaint;
    private int mAnimSpeed;     // 动画速度
    private int mAnimWidth;    //移动宽度
    /**
     * Keeps counting on every ticker emission; the animation counts as running only while it is at
     * most mAnimWidth.
     */
    private int mAnimNum;        //已移动的距离
    private int mScaleModeAnim; //动画模式 0 无动画 1 向外动画 2 向内动画
    private int mVideoLineColor;
    private int mAlarmVideoLineColor;

    //volatile修饰时，时刻保持可见性，同一个时刻，两个线程看到的内容是一致的。
    private volatile HashMap<Integer, HashMap<String, List<HistoryVideoBean>>> cacheCanvasTimeMap;//按通道和日期缓存的视频数据
    /**
     * CanvasTime bars for normal recordings, drawn by handlerVideoLineCanvas on every onDraw.
     */
    private volatile List<CanvasTime> mVideoTimes;//当前大格子的视频信息数据列表
    private volatile List<CanvasTime> mVideoAlarmTimes;//当前大格子的视频报警数据列表

    /**
     * Channel from the latest updateVideoTimes call; isDataNot and getCurrentBean look up the
     * cache under it.
     */
    private int chanel;
    /**
     * While true, the animation ticker skips its postInvalidate calls.
     */
    private boolean isUpdateDate;//是否正在更新数据

    /**
     * Set while an animation frame was requested, so one more redraw erases the icons after the
     * animation ends.
     */
    private boolean isPostInvalidateFirst;//用于界面使用，解决当画视频线的间隙，不需要重新绘制界面的机制

    private TextPaint mTextPaint;
    private Paint mStrongLinePaint;        // 强画笔
    private Paint mSmallLinePaint;         // 弱画笔
    private Paint mVideoLinePaint;          //画视频Path
    private Paint mAlarmVideoLinePaint;          //画视频报警Path
    private Paint mMiddleLinePaint;         // 弱画笔


    //字体颜色大小
    private int mTextColor;
    private int mTextSize; //字体的尺寸
    private int mTextGravity;//字体显示的位置（0-中间，1-左，2-右）


    @Override
    protected void initAttr(TypedArray array) {
        // Sizes come in pixels; the defaults are converted from dp or sp through JMScreen.
        mSmallLineWidth = array.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_smallLineWidth, JMScreen.dp2px(getContext(), 1));
        mSmallLineColor = array.getColor(R.styleable.JMTimeWheel_tw_smallLineColor, ContextCompat.getColor(getContext(), android.R.color.black));
        mSmallLineLength = array.getDimension(R.styleable.JMTimeWheel_tw_smallLineLength, JMScreen.dp2px(getContext(), 15));

        mMiddleLineWidth = array.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_middleLineWidth, JMScreen.dp2px(getContext(), 1));
        mMiddleLineColor = array.getColor(R.styleable.JMTimeWheel_tw_middleLineColor, Color.parseColor("#f1ede4"));
        // -1 marks "not set"; onLayout then uses the full view height.
        mMiddleLineLength = array.getDimension(R.styleable.JMTimeWheel_tw_middleLineLength, -1);

        mStrongLineWidth = array.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_strongLineWidth, JMScreen.dp2px(getContext(), 1));
        mStrongLineColor = array.getColor(R.styleable.JMTimeWheel_tw_strongLineColor, ContextCompat.getColor(getContext(), android.R.color.black));
        mStrongLineLength = array.getDimension(R.styleable.JMTimeWheel_tw_strongLineLength, JMScreen.dp2px(getContext(), 30));

        mTextSize = array.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_textSize, JMScreen.sp2px(getContext(), 12));
        mTextColor = array.getColor(R.styleable.JMTimeWheel_tw_textColor, ContextCompat.getColor(getContext(), android.R.color.black));
        // The default 3 matches none of the cases in getTextX, so labels are centred on their
        // tick.
        mTextGravity = array.getInt(R.styleable.JMTimeWheel_tw_textGravity, 3);//0,1,2,3

        mLineDivider = array.getDimension(R.styleable.JMTimeWheel_tw_lineDivider, JMScreen.sp2px(getContext(), 15));
        // Read as a dimension but used by startDisposable as the ticker period in milliseconds.
        mAnimSpeed = array.getDimensionPixelSize(R.styleable.JMTimeWheel_tw_animSpeed, 8);

        mVideoLineColor = array.getColor(R.styleable.JMTimeWheel_tw_videoColor, Color.parseColor("#997a4126"));
        mAlarmVideoLineColor = array.getColor(R.styleable.JMTimeWheel_tw_alarmVideoColor, Color.parseColor("#99cd5513"));


        // All four bitmaps are decoded here once and reused for every animation frame.
        mLeftAnimInIcon = resourceIdToBitmap(array, R.drawable.tunewheel_left_animation_in_icon);
        mLeftAnimOutIcon = resourceIdToBitmap(array, R.drawable.tunewheel_left_animation_out_icon);
        mRightAnimInIcon = resourceIdToBitmap(array, R.drawable.tunewheel_right_animation_in_icon);
        mRightAnimOutIcon = resourceIdToBitmap(array, R.drawable.tunewheel_right_animation_out_icon);
    }

    /**
     * Every icon reads the same attribute, tw_animIcon. If that attribute is set, all four icons use
     * the same drawable, and the per-icon default applies only when it is absent.
     */
    private Bitmap resourceIdToBitmap(TypedArray array, int defaultId) {
        return BitmapFactory.decodeResource(getContext().getResources(), array.getResourceId(R.styleable.JMTimeWheel_tw_animIcon, defaultId), null);
    }

    @Override
    protected int[] getAttrs() {
        return R.styleable.JMTimeWheel;
    }

    /**
     * Disposes the ticker started in processLogic, so it stops posting redraws once the view
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopDisposable();
    }

    @Override
    protected void initView() {
        // Extra drawing width beyond the view edges; see moreDrawNum.
        moreDrawNum = JMScreen.dp2px(getContext(), 50);
        df = new DecimalFormat("00");

        mScaleModeBeanList = new ArrayList<>();
        // Ordered coarse to fine: 240, 60, 30, 10 and 5 minutes per large grid, each split into 5
        // small ticks. Spreading the fingers moves to a higher index, that is to finer ticks.
        mScaleModeBeanList.add(new ScaleModeBean(240, 5, 0.5f));
        mScaleModeBeanList.add(new ScaleModeBean(60, 5, 0.5f));
        mScaleModeBeanList.add(new ScaleModeBean(30, 5, 1f));
        mScaleModeBeanList.add(new ScaleModeBean(10, 5, 5f));
        mScaleModeBeanList.add(new ScaleModeBean( 5, 5, 10f));

        // mScaleModePosition is still 0 here, so the ruler starts at the 240-minute level.
        isSlideEnabled = true;
        updateScaleModeBean();
        pfdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);//画笔添加抗锯齿,质量,平滑

        // The ruler is anchored to the time of creation until initNewValue moves the anchor.
        mCurrentTime = System.currentTimeMillis();

        mVideoTimes = new ArrayList<>();
        mVideoAlarmTimes = new ArrayList<>();
        cacheCanvasTimeMap = new HashMap<>();
    }

    /**
     * mScaleModePosition must index mScaleModeBeanList; setScaleModeBeanList keeps it inside.
     */
    private void updateScaleModeBean() {
        ScaleModeBean modeBean = mScaleModeBeanList.get(mScaleModePosition);
        mScaleNum = modeBean.mScaleNum;
        mLargeGridTime = modeBean.mLargeGridTime;
        mScrollSpeed = modeBean.mScrollSpeed;
    }

    /**
     * Updated on every drawVideoLine pass; null until the first successful parse.
     */
    public String getShowStartTimeStr()
    {
        return mShowStartTimeStr;
    }

    // 外部设置缩放模式数据(大格时间:小格个数:滑动系数)
    // null or an empty list keeps the current zoom levels, since the ruler needs one.
    public void setScaleModeBeanList(List<ScaleModeBean> list) {
        if (list == null || list.isEmpty())
            return;
        mScaleModeBeanList.clear();
        mScaleModeBeanList = new ArrayList<>(list);
        // Keeps the position inside a shorter list, e.g. position 4 with a new list of 3 levels
        // becomes 2.
        mScaleModePosition = Math.min(mScaleModePosition, mScaleModeBeanList.size() - 1);
        updateScaleModeBean();
    }

    @Override
    protected void processLogic() {
        mSmallLinePaint = new Paint();
        mSmallLinePaint.setStrokeWidth(mSmallLineWidth);
        mSmallLinePaint.setColor(mSmallLineColor);
        mSmallLinePaint.setAntiAlias(true);

        mMiddleLinePaint = new Paint();
        mMiddleLinePaint.setStrokeWidth(mMiddleLineWidth);
        mMiddleLinePaint.setColor(mMiddleLineColor);
        mMiddleLinePaint.setAntiAlias(true);

        mAnimIconPaint = new Paint();
        mAnimIconPaint.setAntiAlias(true);

        mStrongLinePaint = new Paint();
        mStrongLinePaint.setStrokeWidth(mStrongLineWidth);
        mStrongLinePaint.setColor(mStrongLineColor);
        mStrongLinePaint.setAntiAlias(true);


        mVideoLinePaint = new Paint();
        mVideoLinePaint.setColor(mVideoLineColor);
        mVideoLinePaint.setAntiAlias(true);
        mVideoLinePaint.setDither(true);
        mVideoLinePaint.setStyle(Paint.Style.FILL);

        mAlarmVideoLinePaint = new Paint();
        mAlarmVideoLinePaint.setColor(mAlarmVideoLineColor);
        mAlarmVideoLinePaint.setAntiAlias(true);
        mAlarmVideoLinePaint.setDither(true);
        mAlarmVideoLinePaint.setStyle(Paint.Style.FILL);

        mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAntiAlias(true);

        Paint.FontMetrics fm = mTextPaint.getFontMetrics();//文本测量
        // Full line height of the label font; drawLineAndText uses it to centre the strong line
        // and label block vertically.
        mTextHeight = (float) Math.ceil(fm.descent - fm.ascent);//文本高度
        // Width of one "00:00" label; getTextX uses it to align every label, as all labels have
        // that shape.
        mTextWidth = mTextPaint.measureText("00:00");//文本宽度
        mAnimWidth = JMScreen.dp2px(getContext(), 20);


        // Starts at the current time of day, so the centre marker shows now.
        mValue = getCurrentValue();
        // A null canvas only computes the visible window and mShowStartTime/mShowEndTime, without
        // drawing any bars.
        drawVideoLine(null);

        startDisposable();
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Sizes are cached here because onDraw and the touch code use mWidth and mHeight instead
        // of asking the view.
        mWidth = getWidth();
        mHeight = getHeight();
        if(mMiddleLineLength <= -1) {
            mMiddleLineLength = mHeight;
        }
    }

    @Override
    protected void setListener() {

    }

    /**
     * Stops any earlier ticker first, so repeated calls leave a single subscription.
     */
    public void startDisposable() {
        stopDisposable();

        mDisposable = Flowable.interval(mAnimSpeed, TimeUnit.MILLISECONDS)
                .onBackpressureBuffer() //防止出现 MissingBackpressureException 异常
                .observeOn(AndroidSchedulers.mainThread())//切换线程
                .doOnNext(aLong -> {
                    // Each tick moves the icons one pixel; with mAnimWidth at 20dp the animation
                    // lasts about mAnimWidth ticks of mAnimSpeed ms.
                    mAnimNum++;
                    if(mAnimNum <= mAnimWidth)
                    {
                        //动画进行中，需要刷新界面
                        isPostInvalidateFirst = true;
                        if(!isUpdateDate)//不是在更新数据的时候才去绘制界面
                        {
                            postInvalidate();
                        }
                    }
                    else
                    {
                        // Past the animation width the mode drops to 0, so drawAnimIcon draws
                        // nothing; the redraw below runs only once per finished animation.
                        mScaleModeAnim = 0;
                        if(isPostInvalidateFirst)//走了上面的判断，就认为是界面需要刷新
                        {
                            if(!isUpdateDate)//不是在更新数据的时候才去绘制界面
                            {
                                postInvalidate();
                            }
                            isPostInvalidateFirst = false;
                        }
                    }
                }).subscribe();
    }

    /**
     * Safe to call when no ticker exists; the field is nulled either way.
     */
    private void stopDisposable() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        mDisposable = null;
    }

    /**
     * Places the icons for the chosen mode; it must run after mScaleModeAnim is set and after
     * layout, since it reads mWidth and mHeight.
     */
    private void startAnim() {
        int centerY = mHeight / 2;

        // Vertical middle of the strong tick line, the same block drawLineAndText centres: top at
        // centerY minus half of text plus line, plus half the line length.
        int iconY = (int) ((centerY - ((mTextHeight + mStrongLineLength) / 2) + (mStrongLineLength / 2)));
        switch (mScaleModeAnim) {
            case 1:
                // Zoom in: the icons start mAnimWidth/2 either side of the centre and move outward
                // by mAnimNum.
                mLeftIconX = (mWidth / 2) - mLeftAnimOutIcon.getWidth() - mAnimWidth / 2;
                mLeftIconY = iconY - mLeftAnimOutIcon.getHeight() / 2;
                mRightIconX = (mWidth / 2) + mAnimWidth / 2;
                mRightIconY = iconY - mRightAnimOutIcon.getHeight() / 2;
                break;
            case 2:
                // Zoom out: the icons start a further mAnimWidth out and move inward by mAnimNum,
                // ending near where mode 1 starts.
                mLeftIconX = (mWidth / 2 - mLeftAnimInIcon.getWidth()) - mAnimWidth - mAnimWidth / 2;
                mLeftIconY = iconY - mLeftAnimInIcon.getHeight() / 2;
                mRightIconX = (mWidth / 2) + mAnimWidth / 2 + mAnimWidth;
                mRightIconY = iconY - mRightAnimInIcon.getHeight() / 2;
                break;
        }
    }

    /**
     * The x positions change with mAnimNum on every frame, which gives the sliding motion; mode 0
     * draws nothing.
     */
    private void drawAnimIcon(Canvas canvas) {
        switch (mScaleModeAnim) {
            case 1:
                canvas.drawBitmap(mLeftAnimOutIcon, mLeftIconX - mAnimNum, mLeftIconY, mAnimIconPaint);
                canvas.drawBitmap(mRightAnimOutIcon, mRightIconX + mAnimNum, mRightIconY, mAnimIconPaint);
                return;
            case 2:
                canvas.drawBitmap(mLeftAnimInIcon, mLeftIconX + mAnimNum, mLeftIconY, mAnimIconPaint);
                canvas.drawBitmap(mRightAnimInIcon, mRightIconX - mAnimNum, mRightIconY, mAnimIconPaint);
                return;
            default:
                return;
        }
    }


    /**
     * Turns mValue plus or minus the zoom-dependent half-window into time strings, stores the day
     * boundaries, and with a canvas draws both bar lists.
     */
    private void drawVideoLine(Canvas canvas) {
        String showStartTime;
        String showEndTime;

        // Landscape uses the wider half-window, e.g. 6 hours instead of 4 at the 60-minute level.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)//判断横屏还是竖屏
        {
            showStartTime = valueToStringTime(mValue - dataGetIntervalInLandScape(), false);
            showEndTime = valueToStringTime(mValue + dataGetIntervalInLandScape(), false);
        } else {
            showStartTime = valueToStringTime(mValue - dataGetIntervalInPortrait(), false);
            showEndTime = valueToStringTime(mValue + dataGetIntervalInPortrait(), false);
        }

        long showStartTimeMillis = 0;
        long showEndTimeMillis = 0;
        try {
            // Parsing the full string with only a day pattern stops after the date, so these hold
            // midnight of each end day, in seconds.
            mShowStartTime = JMDate.getSafeDateFormat("yyyy-MM-dd").parse(showStartTime).getTime()/1000;
            mShowEndTime = JMDate.getSafeDateFormat("yyyy-MM-dd").parse(showEndTime).getTime()/1000;
            // Millisecond instants of both window ends, passed to handlerVideoLineCanvas; they
            // stay 0 if parsing throws.
            showStartTimeMillis = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").parse(showStartTime).getTime();
            showEndTimeMillis = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").parse(showEndTime).getTime();

            mShowStartTimeStr = JMDate.getSafeDateFormat("yyyy-MM-dd").format(showStartTimeMillis);

            if(videoEndTime == 0)
                videoEndTime = showEndTimeMillis;//第一次没有时间，所以就用到当前的时间就行了

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only onDraw passes a canvas; the other callers need the side effects on the fields.
        if (canvas != null) {
            handlerVideoLineCanvas(canvas, mVideoTimes, mVideoLinePaint, showStartTimeMillis, showEndTimeMillis);
            handlerVideoLineCanvas(canvas, mVideoAlarmTimes, mAlarmVideoLinePaint, showStartTimeMillis, showEndTimeMillis);
        }

    }

    /**
     * Moves the anchor to now and recentres the ruler. Bars already converted keep values relative
     * to the old anchor.
     */
    public void initNewValue() {
        mCurrentTime = System.currentTimeMillis();
        setValue(getCurrentValue());
        drawVideoLine(null);
    }

    public void clearVideoAlarmTimes()
    {
        // Only the alarm bars are cleared; the cache and normal bars remain.
        mVideoAlarmTimes.clear();
    }

    public void setVideoAlarmTimes(List<CanvasTime> canvasTimeList) {
        if(canvasTimeList != null)
        {
            // Appends without checking for duplicates, unlike the normal-bar path in
            // notifyTimeWheel.
            mVideoAlarmTimes.addAll(canvasTimeList);
            postInvalidate();
        }
    }

    public void clearVideoTimes()
    {
        // Lets the next drawVideoLine pass set videoEndTime again.
        videoEndTime = 0;//清视频的时候，结束时间也清掉
        mVideoTimes.clear();
    }

    public void setVideoTimes(List<CanvasTime> canvasTimeList) {
        if(canvasTimeList != null)
        {
            // Appends the given bars as they are; their currentValue must already be relative to
            // mCurrentTime.
            mVideoTimes.addAll(canvasTimeList);
            postInvalidate();
        }
    }

    /**
     * Cuts a dash-separated full time down to its yyyy-MM-dd day; returns "" when the input does
     * not parse.
     */
    public String changeDateYYYY(String dateTime)
    {
        SimpleDateFormat dayFormat = JMDate.getSafeDateFormat("yyyy-MM-dd");

        SimpleDateFormat timeFormat = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss");
        try {
            return dayFormat.format(timeFormat.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * True only when the current channel has no cache at all; a channel with other days cached
     * returns false.
     */
    public boolean isDataNot()
    {
        HashMap<String, List<HistoryVideoBean>> hashMap = cacheCanvasTimeMap.get(chanel);
        if(hashMap == null) //数据为空
        {
            return true;
        }

        return false;
    }

    // 获取当前的Bean
    public HistoryVideoBean getCurrentBean(String videoTimeStr)
    {
        // The day string selects the cached list for the same channel and day.
        String basicDate = changeDateYYYY(videoTimeStr);
        HashMap<String, List<HistoryVideoBean>> hashMap = cacheCanvasTimeMap.get(chanel);
        if(hashMap == null) //数据为空
            return null;

        List<HistoryVideoBean> videoBeanList = hashMap.get(basicDate);
        if(videoBeanList == null || videoBeanList.size() == 0)//数据为空
            return null;

        SimpleDateFormat safeDateFormat = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss");
        long clickTimeMillis = 0;
        try {
            // On a parse failure the time stays 0, which no cached range is expected to contain.
            clickTimeMillis = safeDateFormat.parse(videoTimeStr).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Returns the first bean whose range holds the time, both ends inclusive; beginTimeNum and
        // endTimeNum are filled by updateVideoTimes.
        for(int i = 0; i < videoBeanList.size(); i++)
        {
            if(clickTimeMillis >= videoBeanList.get(i).beginTimeNum && clickTimeMillis <= videoBeanList.get(i).endTimeNum)
                return videoBeanList.get(i);
        }

        return null;
    }


    /**
     * 缓存视频线的逻辑
     * @param basicDate 需要更新的日期：yyyy-MM-dd
     */
    public synchronized void updateVideoTimes(int mChanel, String basicDate, List<HistoryVideoBean> videoBeanList)
    {
        // Updates the channel before the lookup, so later isDataNot and getCurrentBean calls use
        // this channel.
        chanel = mChanel;
        HashMap<String, List<HistoryVideoBean>> hashMap = cacheCanvasTimeMap.get(chanel);
        // With a list, the day is stored or replaced in the cache; with null, only cached data is
        // redrawn or requested.
        if(videoBeanList != null)//代表是请求数据后，更新数据
        {
            if(hashMap == null) hashMap = new HashMap<>();
            hashMap.put(basicDate, videoBeanList);

            if(hashMap != null)
                cacheCanvasTimeMap.put(chanel, hashMap);
        }

        // No cache for this channel: the listener is asked for the day and nothing is drawn.
        if(hashMap == null)//代表数据为空
        {
            if(mSlideListener != null)
                mSlideListener.requestData(basicDate);
            return;
        }

        List<HistoryVideoBean> videoBeans = hashMap.get(basicDate);
        if(videoBeans == null)//当前的日期的数据为空,就重新请求
        {
            if(mSlideListener != null)
                mSlideListener.requestData(basicDate);
            return;
        }

        // Each bean becomes one CanvasTime: start instant, duration in seconds and start position
        // on the ruler.
        List<CanvasTime> canvasTimeList = new ArrayList<>();
        for(int i = 0; i < videoBeans.size();i++)
        {
            HistoryVideoBean videoBean = videoBeans.get(i);
            long beginTime = 0;
            String time = "";
            long endTime = 0;
            try {
                // Bean times use spaces and colons, while CanvasTime.time uses dashes, the format
                // timeToValue and getCurrentBean parse.
                beginTime = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(videoBean.beginTime).getTime();
                endTime = JMDate.getSafeDateFormat("yyyy-MM-dd HH:mm:ss").parse(videoBean.endTime).getTime();
                time = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss").format(beginTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Writes the parsed instants back into the cached beans, which getCurrentBean later
            // compares against; a failed parse leaves 0.
            videoBean.beginTimeNum = beginTime;
            videoBean.endTimeNum = endTime;
            CanvasTime canvasTime = new CanvasTime(time, beginTime);
            canvasTime.duration = (endTime - beginTime)/1000;//单位是秒
            // Position relative to mCurrentTime, e.g. a bar from 22:30 the previous day, seen at
            // 10:00, gets -1.5.
            canvasTime.currentValue = timeToValue(canvasTime.time);
            canvasTimeList.add(canvasTime);
        }

        // Segments already drawn are replaced, not added twice.
        notifyTimeWheel(canvasTimeList, 1);
    }


    /**
     * Returns seconds, not milliseconds, at midnight of the window start day.
     */
    public long getStartTime()
    {
        return mShowStartTime;
    }

    public long getEndTime()
    {
        return mShowEndTime;
    }

    /**
     * Converts each bar's start and duration into x positions around the centre and fills it over
     * the full padded height.
     */
    private void handlerVideoLineCanvas(Canvas canvas, List<CanvasTime> times, Paint paint, long showStartTimeMillis, long showEndTimeMillis) {
        for (CanvasTime canvasTime : times) {
            //忽略范围以外的矩形
            if(canvasTime.timeMills <= showStartTimeMillis && canvasTime.timeMills >= showEndTimeMillis)
                continue;

            // Pixels per hour are mScaleNum times grids per hour times mLineDivider. At 60
            // minutes, 5 ticks and 45 px that is 225 px, so a bar starting 0.5 h before mValue
            // begins 112.5 px left of centre.
            float walkX = (mValue - canvasTime.currentValue) * mScaleNum * (60F / mLargeGridTime) * mLineDivider;
            float startX = (mWidth * 1F / 2F - walkX);//视频线的开始位置
            float startTop = getPaddingTop();
            // Duration in hours, scaled like walkX; a 1800 s bar at 225 px per hour is 112.5 px
            // wide.
            float tempInterval = canvasTime.duration * 1F / 3600F;//转化成小时
            float endX = startX + (tempInterval * mScaleNum * (60F / mLargeGridTime) * mLineDivider);
            float endBottom = mHeight - getPaddingBottom();

            // Anti-aliasing and bitmap filtering are turned on for the canvas before each bar.
            canvas.setDrawFilter(pfdf);
            canvas.drawRect(startX, startTop, endX, endBottom, paint);
        }
    }




    /******************** 物理系数 *********************/
    private float dataGetIntervalInPortrait() {
        // Half-width in hours of the time window in portrait, chosen by minutes per large grid;
        // levels not listed use 3 hours.
        if (mLargeGridTime == 1) {
            return 0.5f;
        }
        if (mLargeGridTime == 5) {
            return 0.5f;
        }
        if (mLargeGridTime == 10) {
            return 1f;
        }
        if (mLargeGridTime == 30) {
            return 2.5f;
        }
        if (mLargeGridTime == 60) {
            return 4f;
        }
        if (mLargeGridTime == 240) {
            return 10;
        }
        return 3;
    }

    /**
     * Landscape version of the window half-width; levels not listed use 5 hours.
     */
    private float dataGetIntervalInLandScape() {
        if (mLargeGridTime == 1) {
            return 0.5f;
        }
        if (mLargeGridTime == 5) {
            return 0.5f;
        }
        if (mLargeGridTime == 10) {
            return 1f;
        }
        if (mLargeGridTime == 30) {
            return 2f;
        }
        if (mLargeGridTime == 60) {
            return 6f;
        }
        if (mLargeGridTime == 240) {
            return 12;
        }

        return 5;
    }

    /**
     * Order matters: drawVideoLine runs first, so bars sit under the ticks and the icons and
     * centre marker are drawn on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawVideoLine(canvas);
        drawLine(canvas);
        drawAnimIcon(canvas);
        drawMiddleLine(canvas);
    }

    /**
     * The marker runs from the top of the view down mMiddleLineLength pixels at the horizontal
     * centre.
     */
    private void drawMiddleLine(Canvas canvas) {
        if(mMiddleLineLength == 0) return;
        canvas.drawLine(mWidth / 2, 0, mWidth / 2, mMiddleLineLength, mMiddleLinePaint);
    }

    /**
     * draw 画大格子和小格子
     * mWidth(View宽)
     * mHeight(View高)
     */
    private synchronized void drawLine(Canvas canvas) {
        // Stops mValue at the anchor time, so a drag never shows times after mCurrentTime.
        float currentValue = getCurrentValue();
        if(mValue >= currentValue)
            mValue = currentValue;
        // Example at the 10-minute level with 5 ticks and mValue 9.31 (about 9:18.6): the fraction
        // 0.31 times 6 gives 1.86 grids; v is 2 minutes per tick and mStep 2/60 hour.
        float mInsValue = mValue - (float) Math.floor(mValue);//小时的小数部分
        mInsValue = mInsValue * 60 / mLargeGridTime;
        float v = mLargeGridTime * 1F / mScaleNum;
        float mStep = v * 1F / 60F;//mStep刻度的最小显示单位 例如：v=5 mStep = 5/60

        // Continuing: 0.86 of a grid times 10/2 gives 4.3 small ticks into the current large grid.
        float start = mInsValue - (float) Math.floor(mInsValue);//当前大格内的位置(0~1)
        start = start * mLargeGridTime / v;//换算成小格数

        // For grids over an hour, position is measured inside the multi-hour grid. At 240 minutes
        // and mValue 9.0: INTValue 2, INSValue 0.25, stepMinute 12, so start is 1.25 ticks and
        // mStep 0.2 hour.
        if(mLargeGridTime > 60)
        {
            int INTValue = (int) (Math.floor(mValue) / (mLargeGridTime / 60));
            float INSValue = (mValue - INTValue * (mLargeGridTime / 60)) / (mLargeGridTime / 60);  // 以大格为单位
            float stepMinute = 60F / mScaleNum;
            start = (INSValue - (float) Math.floor(INSValue)) * 60 / stepMinute;
            mStep = stepMinute * 1F / 60F;
        }

        // Fraction of a tick left over, in hours: 4.3 ticks gives 0.3 times mStep; 0 means a tick
        // sits exactly on the centre.
        float moveDivider = (start - (float) Math.floor(start)) * mStep;//起点偏移 例如： 1.2格 0.2
        int left = (int) Math.floor(start);//例如： 1.2格 left = 1
        // left counts down to the next large line on the left, right to the next one on the right;
        // for 4.3, left is 4 and right 0, which becomes 5, so the first right tick is large.
        int right = mScaleNum - left - 1;

        int rightMin;
        int leftMin;
        int rightHour;
        int leftHour;

        // A counter equal to mScaleNum marks a large line, so 0 is mapped to mScaleNum.
        if (left == 0) {
            left = mScaleNum;
        }
        if (right == 0) {
            right = mScaleNum;
        }

        // Label times of the nearest large lines: for 9.31 at 10 minutes, leftMin is 10 and
        // rightMin 20, so the first labels read 09:10 and 09:20.
        if (mLargeGridTime <= 60)//获取当前值的时间
        {
            float mLastValue;
            if(mValue >=0)
            {
                leftHour = (int) Math.floor(Math.abs(mValue));
                mLastValue = mValue - (float) Math.floor(mValue); //当前获取的分钟
            }
            else
            {
                // Negative values count back from 24, e.g. -1.5 gives leftHour 22 and 0.5 of an
                // hour.
                leftHour = 24 - Math.abs((int)  Math.floor(mValue % 24));
                mLastValue = 1 - (Math.abs(mValue) - (float) Math.floor(Math.abs(mValue))); //当前获取的分钟
            }
            // Rounds the minutes down to a whole grid, e.g. 18.6 minutes at a 10-minute grid
            // becomes 10.
            leftMin = (int) (mLastValue * 60 / mLargeGridTime) * mLargeGridTime;  // 60 ---> 分钟转时分

            //如果左右两边都正好是大格，则右边与左边时间相同，否则右边 +xx分钟
            if (left == mScaleNum && right == mScaleNum)
            {
                // With no offset both sides start at the same large line, which already carries
                // the left label time.
                rightMin = leftMin;
            }
            else
            {
                rightMin = leftMin + mLargeGridTime;
            }

            //超过60
            if (rightMin >= 60) {
                rightMin = 0;
                rightHour = leftHour + 1;
            } else {
                rightHour = leftHour;
            }
            //超过24
            if (rightHour >= 24) {
                rightHour = 0;
            }

            if (leftMin >= 60) {
                leftMin = 0;
                leftHour += 1;
            }
            if (leftHour >= 24) {
                leftHour = 0;
            }
        }
        else
        {
            // Multi-hour grids: hours are grid-aligned and minutes are 0, e.g. 9.0 at 240 minutes
            // gives labels 08:00 and 12:00.
            int gridIndex;
            if(mValue >= 0)
                gridIndex = Math.abs((int) (Math.floor(mValue) / (mLargeGridTime / 60)));
            else
                gridIndex = Math.abs((int) (Math.floor(mValue % 24 + 24) / (mLargeGridTime / 60)));

            leftHour = mLargeGridTime / 60 * gridIndex;

            rightHour = (gridIndex + 1) * (mLargeGridTime / 60);

            if (rightHour >= 24) {
                rightHour = 0;
            }
            leftMin = 0;
            rightMin = 0;
        }


        //for画线
        for (int j = 0, i = 0; j <= mWidth+ moreDrawNum; j += 2 * mLineDivider, i++) {
            // Each pass draws one tick right and one left of the centre; j grows by two gaps, so
            // about (mWidth+moreDrawNum)/(2*mLineDivider)+1 passes are made. With no offset both
            // sides start on the centre tick.
            float rightBaseX = moveDivider != 0 ? (mWidth / 2 - mMoveNum + i * mLineDivider) : mWidth / 2 - mMoveNum;
            // The first right tick lies (1-fraction) gaps right of centre and the first left tick
            // fraction gaps left, e.g. 0.7 and 0.3 gaps for a 4.3-tick position.
            float rightMoveDivider = moveDivider != 0 ? 1 - moveDivider / mStep : i;
            rightBaseX += rightMoveDivider * mLineDivider;
            drawLineAndText(canvas, rightBaseX, right, rightHour, rightMin);

            float leftBaseX = moveDivider != 0 ? (mWidth / 2 - mMoveNum - i * mLineDivider) : mWidth / 2 - mMoveNum;
            float leftMoveDivider = moveDivider != 0 ? moveDivider / mStep : i;
            leftBaseX -= leftMoveDivider * mLineDivider;
            drawLineAndText(canvas, leftBaseX, left, leftHour, leftMin);

            // After drawing a large line the next right label moves forward one grid, wrapping 60
            // minutes into the next hour and 24 hours to 0.
            if (right == mScaleNum) {
                if(mLargeGridTime <= 60) {
                    rightMin += mLargeGridTime;
                    //超过60
                    if (rightMin >= 60) {
                        rightMin = 0;
                        rightHour = rightHour + 1;
                    }
                    if (rightHour >= 24) {
                        rightHour = 0;
                    }
                }
                else
                {
                    rightHour += mLargeGridTime/60;
                    if(rightHour > 23)
                    {
                        rightHour = 0;
                    }
                    rightMin = 0;
                }
            }

            // After drawing a large line the next left label moves back one grid, wrapping below 0
            // minutes to the last grid of the previous hour and below 0 hours to 23, or for
            // multi-hour grids to 24 minus the grid.
            if (left == mScaleNum) {
                if(mLargeGridTime <= 60)
                {
                    // 00
                    leftMin = leftMin - mLargeGridTime;
                    if (leftMin < 0) {
                        leftMin = 60 - mLargeGridTime; //-xx
                        leftHour -= 1;
                    }
                    if (leftHour < 0) {
                        leftHour = 23;
                    }
                }
                else
                {
                    leftHour -= mLargeGridTime/60;
                    if(leftHour < 0)
                    {
                        leftHour = 24 - mLargeGridTime/60;
                    }
                    leftMin = 0;
                }
            }

            // Each tick brings the counters one step closer to the next large line; 0 restarts
            // them at mScaleNum.
            right--;
            left--;

            if (right == 0) {
                right = mScaleNum;
            }
            if (left == 0) {
                left = mScaleNum;
            }
        }
    }


    //画大格子和小格子
    private void drawLineAndText(Canvas canvas, float baseX, int moveDivider, int hour, int minute) {
        // moveDivider is the tick counter here: mScaleNum draws a strong line with its HH:mm label
        // below it, anything else a short weak line, both centred vertically.
        float startTextY;
        float stopTextY;
        Paint mLinePaint;
        //大格子
        if (moveDivider == mScaleNum) {//大格子的线
            // Strong line and label form one block of height mTextHeight + mStrongLineLength
            // centred on the view; the label baseline is at the block bottom.
            startTextY = (mHeight / 2 - ((mTextHeight + mStrongLineLength) / 2));
            stopTextY = (startTextY + mStrongLineLength);
            float startTextX = getTextX(baseX);
            float textStopY = stopTextY + mTextHeight;
            canvas.drawText(df.format(hour) + ":" + df.format(minute), startTextX, textStopY, mTextPaint);
            mLinePaint = mStrongLinePaint;
        } else {//小格子的线
            startTextY = mHeight / 2 - ((mTextHeight + mSmallLineLength) / 2);
            stopTextY = startTextY + mSmallLineLength;
            mLinePaint = mSmallLinePaint;
        }
        canvas.drawLine(baseX, startTextY, baseX, stopTextY, mLinePaint);
    }

    /**
     * Gravity 1 ends the label one label width left of the line, 2 starts it one width to the
     * right, and any other value centres it.
     */
    private float getTextX(float baseX) {
        switch (mTextGravity) {
            case 1:
                return baseX - mTextWidth;
            case 2:
                return baseX + mTextWidth;
            default:
                return baseX - mTextWidth / 2;
        }
    }

    /**
     * Current time of day in hours, e.g. 14:30:36 gives 14 + 0.5 + 0.01 = 14.51.
     */
    private float getCurrentValue() {
        String[] times = getCurrentTimes();
        return (Integer.parseInt(times[3]) + Integer.parseInt(times[4]) * 1F / 60F + Integer.parseInt(times[5]) * 1F / 3600F);
    }

    private String[] getCurrentTimes() {
        return getCurrentTimes(mCurrentTime);
    }

    /**
     * Formats the instant in local time and splits on dashes, giving year, month, day, hour,
     * minute and second at indexes 0 to 5.
     */
    private String[] getCurrentTimes(long timeMillis) {
        Date datetime = new Date(timeMillis);
        String time = JMDate.getLocalTime(datetime, "yyyy-MM-dd-HH-mm-ss");
        return time.split("-");
    }

    //取得当前值之后的视频时间列表
    public ArrayList<String> getPlayVideoList() {
        // Collects the normal bars that start at or after the current position, in list order
        // without sorting.
        ArrayList<String> fileList = new ArrayList<>();
        float value = mValue;
        for (CanvasTime canvasTime : mVideoTimes) {
            if (canvasTime.currentValue >= value) {
                fileList.add(canvasTime.time);
            }
        }
        return fileList;
    }

    //设置处理事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view or disabled sliding tells the listener and returns false, so no gesture
        // starts.
        int action = event.getAction();
        if (!isEnabled()) {
            if (mSlideListener != null) {
                mSlideListener.onTimeWheelEnable();
            }
            return false;
        }

        if (!isSlideEnabled) {
            if (mSlideListener != null) {//不允许滑动
                mSlideListener.onTimeWheelNotSlide();
            }
            return false;
        }

        float x = event.getX();
        switch (action & MotionEvent.ACTION_MASK) {

            // A new touch starts a drag from zero.
            case MotionEvent.ACTION_DOWN: {
                mLastX = x;
                mMoveNum = 0;
                isStopScroll = false;
                mActionMode = 1;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mActionMode == 1) {
                    isStopScroll = false;
                    // Finger moving left makes mMoveNum positive, which moves the ruler to later
                    // times.
                    mMoveNum = mMoveNum + (mLastX - x);//移动的距离
                    changeMoveAndValue();
                } else if (mActionMode == 2)//缩放的时候触发
                {
                    // Only reached after ACTION_POINTER_DOWN, so two pointers are present for
                    // distance.
                    float distance = distance(event);
                    if (distance >= mOriDis + 10 && isCanScale) {
                        isCanScale = false;
                        // Spreading the fingers steps to a finer level; at the last level the
                        // index is clamped and no animation plays.
                        mScaleModePosition = mScaleModePosition + 1;
                        mAnimNum = 0;
                        if (mScaleModePosition >= mScaleModeBeanList.size()) {
                            mScaleModeAnim = 0;
                            mScaleModePosition = mScaleModeBeanList.size() - 1;
                        } else {
                            mScaleModeAnim = 1;
                            startAnim();
                        }
                    }

                    if (distance <= mOriDis - 10 && isCanScale) {
                        isCanScale = false;
                        mScaleModePosition = mScaleModePosition - 1;
                        mAnimNum = 0;
                        if (mScaleModePosition < 0) {
                            mScaleModeAnim = 0;
                            mScaleModePosition = 0;
                        } else {
                            mScaleModeAnim = 2;
                            startAnim();
                        }
                    }
                    // Applies the chosen level's grid time, tick count and scroll factor before
                    // the redraw.
                    updateScaleModeBean();
                }
                // Every move redraws and reports the new time, as a rounded string, with
                // isStopScroll.
                postInvalidate();
                if (mSlideListener != null) {//改变的时间
                    mSlideListener.onTimeWheelValueChange(valueToStringTime(mValue), mValue, isStopScroll, mShowStartTimeStr, moveType);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN://每多一个手指按下都会调用
            {
                // A second finger switches to pinch mode and records the starting distance for the
                // ±10 px checks.
                mOriDis = distance(event);
                mActionMode = 2;
                isCanScale = true;
                mScaleModeAnim = 0;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Lifting any finger ends the gesture, so after a pinch the remaining finger does
                // not drag until a new ACTION_DOWN.
                mLastX = 0;
                mMoveNum = 0;
                isStopScroll = true;
                mActionMode = 0;
                isCanScale = false;
                if (mSlideListener != null) {
                    mSlideListener.onTimeWheelValueChange(valueToStringTime(mValue), mValue, true, mShowStartTimeStr, moveType);
                }
                break;
            }
        }
        // Applies to every event that reaches here, including ACTION_UP.
        mLastX = x;
        return true;
    }

    /**
     * Converts the dragged pixels into hours. With a 45 px gap and a 90 px drag to the left at the
     * 30-minute level (factor 1), aDivider is 2 and mValue grows by 2/6 hour, 20 minutes.
     */
    private void changeMoveAndValue() {
        float aDivider = mMoveNum / mLineDivider;
        if (aDivider < 0) {
            moveType = 1;
        } else if (aDivider > 0) {
            moveType = 2;
        } else {
            moveType = 0;
        }
        if (Math.abs(aDivider) > 0) {
            mValue = mValue + (aDivider / 6F) / mScrollSpeed;
            // Subtracts exactly what was converted, which leaves mMoveNum at about 0 after each
            // move.
            mMoveNum = mMoveNum - aDivider * mLineDivider;
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1.
     */
    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * @param value 移动到的时间值
     */
    public void setValue(float value) {
        // Sets the position as it is; drawLine limits it to the current time on the next draw.
        mValue = value;
        postInvalidate();
    }

    public void setValue(String videoTimeStr)
    {
        // Takes a dash-separated yyyy-MM-dd-HH-mm-ss string, as parsed by timeToValue.
        setValue(timeToValue(videoTimeStr));
    }

    /**
     * Inverse of valueToStringTime. A time on the anchor's day becomes its hour of day; any other
     * day becomes the current value minus the hour difference, e.g. 22:30 the day before at 10:00
     * gives -1.5.
     */
    public float timeToValue(String videoTimeStr) {
        long mTempCurrentTime = mCurrentTime;
        String[] times = getCurrentTimes(mTempCurrentTime);
        int currentYear = Integer.parseInt(times[0]);
        int currentMonth = Integer.parseInt(times[1]);
        int currentDay = Integer.parseInt(times[2]);
        int currentHour = Integer.parseInt(times[3]);
        int currentMinute = Integer.parseInt(times[4]);
        int currentSecond = Integer.parseInt(times[5]);
        float currentValue = (currentHour + currentMinute * 1F / 60F + currentSecond * 1F / 3600F);

        String[] videoTimes = videoTimeStr.split("-");
        int videoYear = Integer.parseInt(videoTimes[0]);
        int videoMonth = Integer.parseInt(videoTimes[1]);
        int videoDay = Integer.parseInt(videoTimes[2]);
        int videoHour = Integer.parseInt(videoTimes[3]);
        int videoMinute = Integer.parseInt(videoTimes[4]);
        int videoSecond = Integer.parseInt(videoTimes[5]);

        if(currentDay == videoDay && currentMonth == videoMonth && currentYear == videoYear)
        {
            return videoHour * 1F + videoMinute * 1F / 60F + videoSecond * 1F / 3600F;
        }

        // JMDate.string2Millis parses the string with the dash format, and the millisecond gap is
        // divided by 3,600,000 to get hours.
        return currentValue - (mTempCurrentTime -  JMDate.string2Millis(videoTimeStr, JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss")) )/ (3600F * 1000F);
    }

    /**
     * Reformats a dash-separated time as MM-dd HH:mm for display; returns "" when parsing fails.
     */
    public String changeDate(String time)
    {
        SimpleDateFormat receiver = JMDate.getSafeDateFormat("yyyy-MM-dd-HH-mm-ss");
        SimpleDateFormat mine = JMDate.getSafeDateFormat("MM-dd HH:mm");

        try {
            Date d = receiver.parse(time);
            return mine.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Current position as a time string, with seconds rounded.
     */
    public String getTimeStr() {
        return valueToStringTime(mValue);
    }

    /**
     * Builds yyyy-M-d-H-m-s with fields not zero-padded. Positive values reuse the anchor's date,
     * e.g. 9.5 gives hour 9, minute 30, second 0; an hour above 24 is held at 24. Zero and
     * negative values are shifted from mCurrentTime, so they can fall on earlier days.
     */
    private String valueToStringTime(float value, boolean isUseRounding)
    {
        String[] times = getCurrentTimes();
        int currentYear = Integer.parseInt(times[0]);
        int currentMonth = Integer.parseInt(times[1]);
        int currentDay = Integer.parseInt(times[2]);
        int currentHour = Integer.parseInt(times[3]);
        int currentMinute = Integer.parseInt(times[4]);
        int currentSecond = Integer.parseInt(times[5]);

        if(value > 0)
        {
            int tempHour = (int) Math.floor(value);
            if(tempHour > 24)
                tempHour = 24;
            int tempMin = (int) ((value - tempHour) * 60);
            int tempSec = (int) (value * 60 * 60 - tempHour * 60 * 60 - tempMin * 60);
            return currentYear + "-" + currentMonth + "-" + currentDay + "-" + tempHour + "-" + tempMin + "-" + tempSec;
        }
        else
        {
            // Milliseconds between the anchor time of day and the value, e.g. at 10:00 with value
            // -1.5, 11.5 hours, which gives 22:30 the day before.
            float gst = (currentHour * 1F + currentMinute * 1F / 60F + currentSecond * 1F / 3600F - value) * 60 * 60  * 1000F;//原来的时间转化成毫秒，值是正的

            long tempTime = mCurrentTime - (long) gst;

            // Adds one second when the millisecond part is 500 or more; the later formatting drops
            // milliseconds, so the seconds come out rounded.
            if(isUseRounding)//对秒进行四舍五入取整
            {
                String millisText = String.valueOf(tempTime);
                String millisDigits = millisText.substring(millisText.length() - 3);//取这个毫秒值出来，进行四舍五入
                float floatTime = Float.parseFloat(millisDigits) / 1000;
                tempTime = tempTime + (Math.round(floatTime) * 1000);
            }

            String[] shiftedTimes = getCurrentTimes(tempTime);

            int year = Integer.parseInt(shiftedTimes[0]);
            int month = Integer.parseInt(shiftedTimes[1]);
            int day = Integer.parseInt(shiftedTimes[2]);
            int hour= Integer.parseInt(shiftedTimes[3]);
            int minute = Integer.parseInt(shiftedTimes[4]);
            int second = Integer.parseInt(shiftedTimes[5]);
            return year + "-" + month + "-" + day + "-" + hour + "-" + minute + "-" + second;
        }
    }

    /**
     * Rounding is used for what the listener and getTimeStr see; drawVideoLine passes false.
     */
    private String valueToStringTime(float value) {//默认四舍五入取整
        return valueToStringTime(value, true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An exact spec gives its size minus padding; any other mode uses the screen width and a
        // 90dp height.
        int widthSize = getMeasureWidth(widthMeasureSpec);
        int heightSize = getMeasureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    private int getMeasureWidth(int widthMeasureSpec) {
        int mode = View.MeasureSpec.getMode(widthMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        int dimen = size - getPaddingLeft() - getPaddingRight();
        if (mode == View.MeasureSpec.EXACTLY) {
            return dimen;
        }
        return JMScreen.getWidth();
    }

    private int getMeasureHeight(int heightMeasureSpec) {
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        int dimen = size - getPaddingTop() - getPaddingBottom();
        if (mode == View.MeasureSpec.EXACTLY) {
            return dimen;
        }
        return JMScreen.dp2px(90);
    }

    /**
     * Posts the bars to the UI thread: type 1 replaces the matching normal bars and adds the rest,
     * any other type appends to the alarm list. An empty or null list does nothing.
     */
    private void notifyTimeWheel(List<CanvasTime> ctlist, int type) {
        if (ctlist == null || ctlist.size() == 0)
            return;

        JMThread.runOnUiThread(() -> {
            // Suppresses ticker redraws while the lists change.
            isUpdateDate = true;
            if (ctlist != null) {
                if (type == 1) {
                    // A cached day comes again on every slide: its segments are drawn once.
                    mVideoTimes.removeAll(ctlist);
                    mVideoTimes.addAll(ctlist);
                } else
                    mVideoAlarmTimes.addAll(ctlist);

                postInvalidate();
                // Re-enables the view after new data arrives.
                setEnabled(true);
            }
            isUpdateDate = false;
        });
    }

    /****************************** end 配置区 *******************************/


    private OnTimeWheelValueSlideListener mSlideListener;

    /**
     * One zoom level: minutes per large grid, small ticks per grid, and the factor that divides
     * drag movement.
     */
    public static class ScaleModeBean {
        //时间格式
        public int mLargeGridTime;
        //小格个数
        public int mScaleNum;
        //滑动系数
        public float mScrollSpeed;

        public ScaleModeBean(int lartGridTime, int scaleNum, float scrollSpeed) {
            this.mLargeGridTime = lartGridTime;
            this.mScaleNum = scaleNum;
            this.mScrollSpeed = scrollSpeed;
        }

        /**
         * Leaves all fields at 0; a level with 0 grid minutes or 0 ticks must not be installed, as
         * drawLine divides by both.
         */
        public ScaleModeBean() {
        }
    }

    /**
     * One listener only; a later call replaces it, and null turns off the callbacks.
     */
    public void setOnTimeWheelValueSlideListener(OnTimeWheelValueSlideListener slideListener) {
        mSlideListener = slideListener;
    }

    /**
     * When false, touches are refused and reported through onTimeWheelNotSlide.
     */
    public void setSlideEnabled(boolean slideEnabled) {
        isSlideEnabled = slideEnabled;
    }

    /**
     * Callbacks raised by the ruler: refused touches, position changes during and after a gesture,
     * and requests for days missing from the cache.
     */
    public interface OnTimeWheelValueSlideListener {
        void onTimeWheelEnable();

        void onTimeWheelNotSlide();

        /**
         * @param time       时间，格式为 年-月-日-时-分-秒
         * @param value      数值值
         * @param isStop     是否松开/是否停止
         * @param moveType   滑动方向，0不动，1为手指右滑，2为手指左滑
         */
        void onTimeWheelValueChange(String time, float value, boolean isStop, String showStartTimeStr, int moveType);

        /**
         * Called by updateVideoTimes with the yyyy-MM-dd day it has no cached data for; the answer
         * is expected back through updateVideoTimes.
         */
        void requestData(String basicDate);
    }

}
