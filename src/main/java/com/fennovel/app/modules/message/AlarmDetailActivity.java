/*
 * Shows one alarm from the intent on a map, with its address and a detail popup. onCreate picks a
 * layout by the saved map option, reads the AlarmInfo and converts its coordinates; when the alarm
 * has no address, it fills the label by reverse lookup, then builds the map. onMapReady adds a
 * marker and zooms to it unless both coordinates are zero. Both a marker tap and onMapLoaded open
 * the info window built from the alarm's fields. The map receives pause, resume and destroy, and
 * the marker bitmap is recycled on destroy.
 */
package com.fennovel.app.modules.message;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.app.R;
import com.fennovel.app.common.CommUtil;
import com.fennovel.app.common.MapUtil;
import com.fennovel.app.common.SPUtil;
import com.fennovel.app.common.SharedPre;
import com.fennovel.app.entitys.AlarmInfo;
import com.fennovel.app.modules.BaseActivity;
import com.fennovel.app.modules.device.ListFragment;
import com.fennovel.app.remote.MediaCenterActivity;
import com.fennovel.app.views.MapControlView;
import com.fennovel.map.inft.Map;
import com.fennovel.map.inft.MyBitmapDescriptor;
import com.fennovel.map.inft.MyCameraUpdate;
import com.fennovel.map.inft.MyLatLng;
import com.fennovel.map.inft.MyMarker;
import com.fennovel.map.inft.MyMarkerOptions;
import com.fennovel.map.listener.OnGetAddressCallback;
import com.fennovel.map.listener.OnMapLoadedCallback;
import com.fennovel.map.listener.OnMapReadyCallback;
import com.fennovel.map.listener.OnMarkerClickListener;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AlarmDetailActivity extends BaseActivity implements OnMapReadyCallback, OnMapLoadedCallback{

	@ViewInject(R.id.track_hint_device_name)
	TextView mLocateAndAddr;

	@ViewInject(R.id.control_view)//自定义的控制条
	MapControlView mMapControlView;

	private Map mMap;
	private MyLatLng mLatlng;
	private MyMarker mAlarmMarker;
	private MyBitmapDescriptor mDeviceDescriptor;
	private Bitmap mBitmapCar;
	private AlarmInfo mAlarm;
	private int mMarkerHeight;
	private View mMapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Map option 1 uses the first layout and any other value uses the second; the layout is
		// set before super.onCreate runs.
		if(SharedPre.getInstance(this).getMapoption()==1) {
			setContentView(R.layout.message_alarm_detail_activity);
		}else{
			setContentView(R.layout.message_alarm_detail_activity2);
		}
		super.onCreate(savedInstanceState);
		getIntentDatas();
		mMap = CommUtil.getMapFactoryInstance().buildMap();
		// getIntentDatas runs before this line, so mLatlng is set before any map callback reads
		// it.
		mMapView = mMap.getMap(this, this.findViewById(R.id.map), savedInstanceState);//初始化地图
		mMap.setOnMapReadyCallback(this);

		// The locate button passes the alarm position to the map.
		mMapControlView.setLocationCallback(new MapControlView.LocationCallback() {//定位回调

			@Override
			public void location() {
				mMap.location(mLatlng);
			}
		});
	}

	private void getIntentDatas() {
		Bundle bundle = getIntent().getExtras();
		mAlarm = (AlarmInfo) bundle.getSerializable("alarm");
		if (mAlarm != null) {
			String addr = mAlarm.addr == null ? "" : mAlarm.addr;
			mLocateAndAddr.setText(addr);
			// The coordinates are wrapped and passed through gpsConversion; the converted point is
			// then used for the marker, the camera and the address lookup.
			mLatlng = CommUtil.getMapFactoryInstance().buildMyLatLng(mAlarm.getLat(), mAlarm.getLng());
			mLatlng = mLatlng.gpsConversion(mLatlng);
			//反解析地址
			if(mAlarm.addr == null || mAlarm.addr.isEmpty()) {
				// The lookup runs only when the stored address is null or empty, and its callback
				// replaces the empty label set above.
				Map.getAddress(AlarmDetailActivity.this,
						mLatlng,
						new SPUtil(this).getString("FLAG", ""),
						SharedPre.getInstance(this).getParseaddressoption(),
						SharedPre.getInstance(this).getGoogleKey(),
						new OnGetAddressCallback() {
							@Override
							public void onGetAddress(String address) {
								mLocateAndAddr.setText(address);
							}
						});
			}
		}
	}

	@Override
	public void initNavigationBar() {
		getNavigation().setShowBackButton(false);
		getNavigation().setShowRightImage(true);
		getNavigation().setNavTitle(mLanguageUtil.getString("common_alarm_detail_text"));
		getNavigation().getRightIv().setImageResource(R.drawable.media);
		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.media);
		getNavigation().getRightIv().setImageBitmap(ListFragment.getScaledBitmap(bitmap, 0.2f, 0.2f));
		// Opens the media center with the alarm's status, IMEI, device type and both times.
		getNavigation().getRightIv().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {//媒体中心

				Bundle bundle = new Bundle();
		        bundle.putString("status",mAlarm.status);
				bundle.putString("imei",mAlarm.imei);
				bundle.putString("mctype",mAlarm.mcType);
				bundle.putString("createTime", mAlarm.alertTime);
				bundle.putString("pushTime", mAlarm.pushTime);
				startActivity(MediaCenterActivity.class, bundle);
			}

		});
	}

	@Override
	public void onPause() { mMap.onPause();
		
		super.onPause();
	}

	@Override
	public void onResume() { mMap.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// The map is destroyed and cleared first; the marker bitmap is recycled only if onMapReady
		// created it.
		mMap.onDestroy();
		mMap = null;
		if (mBitmapCar != null) {
			mBitmapCar.recycle();
		}
		super.onDestroy();
	}

	@Override
	public void onMapReady() {//地图初始化完毕后回调该函数


		// Zoom controls are hidden and the control view gets the map only when the map was built.
		if (!mMap.isNull()) {//判断地图是否初始化成功
			mMap.hideZoomControls();//隐藏地图缩放控件
			mMapControlView.setMap(mMap);
		}

		//加载完成监听
		mMap.setOnMapLoadedCallback(AlarmDetailActivity.this);

		//准备marker图标
		mBitmapCar = BitmapFactory.decodeResource(this.getResources(), R.drawable.device_alarm_marker);
		// The bitmap is decoded to learn the marker height, which is later used as the offset for
		// the info window and for repositioning the map.
		mMarkerHeight = mBitmapCar.getHeight();
		mDeviceDescriptor=CommUtil.getMapFactoryInstance().buildMyBitmapDescriptor(R.drawable.device_alarm_marker);

		// A point at exactly 0,0 gets no marker, so showInfoWindow then returns without showing
		// anything.
		if(mLatlng.latitude!=0 || mLatlng.longitude!=0) {//地图上不显示无效点
			MyMarkerOptions options=CommUtil.getMapFactoryInstance().buildMyMarkerOptions()
					.position(mLatlng)
					.icon(mDeviceDescriptor);//定制marker图标所需要的bitmap对象
			mAlarmMarker=mMap.addMarker(options);
			
			MyCameraUpdate update = CommUtil.getMapFactoryInstance().buildMyCameraUpdate(); 
			//将镜头移动到选中的位置     
			update.newLatLngZoom(mLatlng,18f);

			mMap.animateCamera(update); 
		}

		//设置marker点击监听
		mMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(MyMarker marker) {
				showInfoWindow();
				return false;
			}
		});
	}

	/**
	 * Needs the marker from onMapReady; it shows the popup at the alarm point with the negative
	 * marker height as its offset, then passes the view and height to MapUtil.moveMapWindowCenter.
	 */
	private void showInfoWindow() {
		if (mAlarmMarker == null)
			return;

		View v = getWindowInfoView();
		mMap.showWindowInfo(mLatlng, v, -mMarkerHeight);
		mAlarmMarker.showInfoWindow();
		MapUtil.moveMapWindowCenter(mMap, mLatlng, v, mMarkerHeight);
	}

	public View getWindowInfoView() {
		View v ;
		// FLAG values ar, fa and iw use the alternate window layout; any other value, including
		// the empty default, uses the standard one.
		if(new SPUtil(this).getString("FLAG", "").equals("ar") || new SPUtil(this).getString("FLAG", "").equals("fa") || new SPUtil(this).getString("FLAG", "").equals("iw")) {
			v = getLayout(R.layout.common_info_window3);
		}else {
			v = getLayout(R.layout.common_info_window);
		}

		TextView titleTv = v.findViewById(R.id.device_command_title_tv);
		TextView gtTv = v.findViewById(R.id.common_gt_tv);
		TextView imeiTv = v.findViewById(R.id.common_imei_tv2);
		TextView dateTv = v.findViewById(R.id.common_date_tv);
		LinearLayout faultCodeLl = v.findViewById(R.id.fault_code_ll);
		LinearLayout faultDetailLl = v.findViewById(R.id.fault_detail_ll);
		TextView faultCodeTv = v.findViewById(R.id.fault_code);
		TextView faultDetailTv = v.findViewById(R.id.fault_detail);
		TextView timeCurrTv = v.findViewById(R.id.time_curr);
		// The fault rows are hidden with GONE for non-OBD alarms, so they take no space in the
		// popup.
		if(mAlarm.isObdFlag()) {//OBD警报信息
			faultCodeLl.setVisibility(View.VISIBLE);
			faultDetailLl.setVisibility(View.VISIBLE);
			faultCodeTv.setText(mAlarm.faultCode);
			faultDetailTv.setText(mAlarm.faultDetail);
		}else {//标准警报信息
			faultCodeLl.setVisibility(View.GONE);
			faultDetailLl.setVisibility(View.GONE);
		}

		titleTv.setText(mAlarm.statusName);
		gtTv.setText(mAlarm.devName);//设备名称
		imeiTv.setText(mAlarm.imei);

		// An empty push time clears both fields; otherwise the time is split on spaces, with the
		// first part going to the date view and the second to the time view.
		if (TextUtils.isEmpty(mAlarm.pushTime)) {
			dateTv.setText("");
			timeCurrTv.setText("");
		} else {
			String[] times = mAlarm.pushTime.split(" ");
			dateTv.setText(times[0]);//日期
			timeCurrTv.setText(times[1]);//时间
		}

		return v;
	}

	@Override
	public void onMapLoaded() {
		// 加载完地图之后
		if(mMap.getProjection() != null){
			// The window opens automatically only once the projection exists and the latitude is
			// below 90.
			if(mLatlng != null && mLatlng.latitude < 90) {
				showInfoWindow();
			}
		}
	}
}
