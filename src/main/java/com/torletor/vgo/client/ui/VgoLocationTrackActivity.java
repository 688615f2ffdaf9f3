/*
 * Runs a live sport-tracking screen on an AMap map. AMap fixes go to newTrackAndDb, which builds
 * the Track on the first fix after Start and then passes later fixes through addToCurTrack. There,
 * distance and speed limits mark each point normal, unusual or paused before it is stored through
 * SportTrackListProvide, drawn in a pace colour and announced at each whole kilometre. A
 * one-second Timer adds simulated time and drives updateHandler, which refreshes the readouts and
 * feeds TrackRecordService and the lock-screen activity. Fixes are skipped while the accelerometer
 * reports stillness. Completing saves a map screenshot and uploads every segment as compressed
 * JSON, and a restart intent rebuilds an interrupted track.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.avoscloud.chat.service.event.SportLocationDetailEvent;
import com.avoscloud.chat.util.SportTrackBackgroundTask;
import com.avoscloud.leanchatlib.utils.DisplayUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.torletor.vgo.client.AppConfig;
import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.controller.SportTrackInfo;
import com.torletor.vgo.client.controller.SportTrackListProvide;
import com.torletor.vgo.client.controller.SportTrackPointInfo;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.LngAndLatModel;
import com.torletor.vgo.client.domain.module.LocationRecordStatus;
import com.torletor.vgo.client.domain.module.Track;
import com.torletor.vgo.client.domain.module.TrackPoint;
import com.torletor.vgo.client.domain.module.TrackPointStatus;
import com.torletor.vgo.client.domain.module.TrackPointTimeAndStatus;
import com.torletor.vgo.client.domain.module.TrackPointsListModel;
import com.torletor.vgo.client.service.SportGuardService;
import com.torletor.vgo.client.service.TrackRecordService;
import com.torletor.vgo.client.ui.fragment.CommonDialog;
import com.torletor.vgo.client.ui.fragment.DialogHelper;
import com.torletor.vgo.client.ui.widget.SelectLocateType;
import com.torletor.vgo.client.ui.widget.SliderLockRelativeLayout;
import com.torletor.vgo.client.utils.DateUtil;
import com.torletor.vgo.client.utils.EncryptUtil;
import com.torletor.vgo.client.utils.GpsUtils;
import com.torletor.vgo.client.utils.MD5Util;
import com.torletor.vgo.client.utils.PathConfig;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.TimeUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.WakeLockUtil;
import com.torletor.vgo.client.utils.jsonUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.vgo.kjframe.KJActivity;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.KJActivityStack;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;
import org.vgo.kjframe.utils.SystemTool;

/**
 * 运动跟踪
 */
public class VgoLocationTrackActivity extends KJActivity implements LocationSource, AMapLocationListener,
		AMap.OnMapScreenShotListener {
	/**
	 * The same action string names the alarm PendingIntent and alarmReceiver's filter, which is
	 * how each repeating alarm reaches alarmReceiver and restarts location.
	 */
	public static final String SPORT_LOCATION_INTENT = "enforce_intent";
	/**
	 * The message what that sliderLockRelativeLayout sends to lockHandler; lockHandler treats it
	 * as the request to pause recording.
	 */
	public static int MSG_LOCK_SUCESS = 0x01;// 屏幕锁屏解锁
	private static final int OPEN_GPS = 1;
	private static final int UPDATE_GPS_STATUS = 2;
	/**
	 * The message what the Timer task posts to updateHandler once per simulated second; it is
	 * distinct from UPDATE_INTERVAL even though both hold 200.
	 */
	private static final int updateTrackTime = 200;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; updateHandler pushes
	 * distance, time and pace to the service only while this is non-null.
	 */
	private TrackRecordService.TrackRecordBinder mTrackRecordServiceBind = null;
	@BindView(id = R.id.location_total_distance)
	private TextView mTotalDistance;
	@BindView(id = R.id.location_speed)
	private TextView mRunSpeed;
	@BindView(id = R.id.location_total_times)
	private TextView mTotalTime;
	@BindView(click = true, id = R.id.map_button_locate)
	private ImageView map_button_locate;
	@BindView(click = true, id = R.id.back_btn)
	private LinearLayout back_btn;
	@BindView(id = R.id.time_distance_layout)
	private LinearLayout time_distance_layout;
	@BindView(id = R.id.location_Button_layout)
	private LinearLayout location_Button_layout;
	@BindView(id = R.id.upload_Button_layout)
	private LinearLayout upload_Button_layout;
	@BindView(id = R.id.vgo_logo_time)
	private LinearLayout vgoLogoTime;
	private LinearLayout locateAndWalkLayout;
	@BindView(click = true, id = R.id.track_start_button)
	private Button trackStartButton;// 开始运动
	@BindView(click = true, id = R.id.track_plane_button)
	private Button trackPlaneButton;// 飞机
	@BindView(click = true, id = R.id.track_complete_button)
	private Button trackCompleteButton;// 完成按钮
	@BindView(click = true, id = R.id.track_continue_button)
	private Button trackContinueButton;// 继续运动
	@BindView(click = true, id = R.id.track_finish_button)
	private Button trackfinishButton;// 跳过按钮
	private SliderLockRelativeLayout sliderLockRelativeLayout;
	private SpeechSynthesizer mTts;// 讯飞语音合成
	private RelativeLayout locate_layout;
	private SelectLocateType selectLocationType = null;
	/**
	 * Words spliced into speech: index 0 is the sport name used for start, pause, continue and
	 * end, and index 1 is the verb used in kilometre announcements. setSelectSportType overwrites
	 * both.
	 */
	public String[] sportTypeString = { "跑步", "跑了" };
	/**
	 * These defaults hold until a sport type is chosen, and setSelectSportType then replaces all
	 * three. addToCurTrack compares each step in metres with miniDistance and maxDistance, and the
	 * step's speed in metres per second with maxSpeed.
	 */
	private double miniDistance = 3;
	private double maxSpeed = 7;
	private double maxDistance = 100;
	/**
	 * Pushed to TrackRecordService by setIscloseUnusual and again on connect; if it is false when
	 * onDestroy runs, SportGuardService is stopped as well.
	 */
	private boolean isUnusualClose = false;// 来标记运动中的界面与服务是否遵守锁屏建议，
											// true(需要),false(不遵守)
	private AMap aMap;
	private MapView mapView;
	private LocationManager locationManager;
	private SensorManager sensorMgr;
	private SensorEventListener sensorListener;
	/**
	 * Collects every point that is drawn or accepted so that addToCurTrack and loadAllPoint can
	 * fit the camera around the whole track. newTrackAndDb recreates it for a new track, and
	 * restartUpdateUI recreates it for a restored one.
	 */
	private LatLngBounds.Builder mLatLngBuild;// 轨迹点的可视范围
	/**
	 * Given by AMap in activate and cleared in deactivate; onLocationChanged drops fixes while it
	 * is null.
	 */
	private LocationSource.OnLocationChangedListener mListener;
	private AMapLocationClient mLocationClient = null;
	private AMapLocationClientOption mLocationOption = null;
	private EventBus eventBus;
	private VgoUserBean vgoUser = null;
	/**
	 * Sent as sportId with uploads of the current track; nothing in this class assigns it, so it
	 * stays 0.
	 */
	private int currentSportId = 0;
	public long mCurrentIntervalTime;
	public long mLastIntervalTime;
	/**
	 * Wall-clock time of the last accelerometer sample SensorListener processed; samples arriving
	 * less than UPDATE_INTERVAL later are ignored.
	 */
	public long mLastUpdateTime;
	/**
	 * Compared with SensorListener's scaled acceleration change; a larger value counts as movement
	 * and clears isSportInterval.
	 */
	public int shakeThreshold = 200;
	/**
	 * Set to normal while recording and to paused by lockHandler. addTrackPointToCurTrack records
	 * fixes only in normal, and in paused it only moves the anchor point.
	 */
	private TrackPointStatus trackRecordStatu = TrackPointStatus.normal;
	private LocationRecordStatus sportType = LocationRecordStatus.walking;
	private ImageView map_button_walk;
	private ImageView gradientImageView;
	private Bitmap gradientBitmap;
	/**
	 * Closed segments of the current track. The open segment lives in curTrack's models until
	 * doWithTrackPause or uploadCurTrack appends it here.
	 */
	private ArrayList<TrackPointsListModel> mTrackList = new ArrayList<TrackPointsListModel>();// 运动轨迹集合(分段)
	private boolean isStartRecord = false;// 是否开始记录轨迹
	/**
	 * True from the Start button until newRecordingTrack runs on the next successful fix. That run
	 * creates the track and the database rows, so they are created once per Start.
	 */
	private Boolean FirstStartRecord = false;// 是否是第一次记录
	private KJHttp kjh = null;
	private PowerManager powerManager;
	private Intent alarmIntent = null; // 广播
	private PendingIntent alarmPi = null;
	private AlarmManager alarm = null;
	/**
	 * Marks that the next still accelerometer sample opens a new stillness window; movement sets
	 * it again.
	 */
	private boolean isFirstInterval = true;
	/**
	 * This and the next two strings hold the last values shown on screen, so updateHandler can
	 * pass them to the service and postLocationSportEvent can pass them to the lock screen.
	 */
	private String totalDistanceStr = "00.00"; // 总米数
	private String totalSpeedStr = "00'00"; // 速度
	private String totalTimeStr = "00:00:00"; // 总时间
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Last accelerometer reading; SensorListener measures each new sample against it.
	 */
	float mLastX, mLastY, mLastZ; // 上一次位置的x，y坐标和z坐标
	private Bundle mSavedInstanceState;
	private TextView map_logo_data_time;// 右上角数据时间
	private TextView map_gps_tip;
	private Track curTrack;
	/**
	 * Both hold the pace values passed to compareSportSpeed, which are simulated milliseconds per
	 * metre. Because of that, fastSpeed keeps the smallest non-zero value and slowSpeed the
	 * largest, and 0 means not yet set.
	 */
	private double fastSpeed = 0; // 最快速度（米/秒）
	private double slowSpeed = 0; // 最慢速度（米/秒）
	private boolean mIsBound = false;
	private int mPercentForBuffering = 0;// 语音合成缓冲进度
	private int mPercentForPlaying = 0;// 语音播放进度
	private String mEngineType = "cloud"; // 引擎类型
	private HomeWatcherRecevier mRecevier = null;// 按home键广播
	/**
	 * Taken from the binder on connect; setIscloseUnusual forwards the flag only once this is set.
	 */
	private TrackRecordService mTrackRecordService = null;// 服务
	/**
	 * Key shared by the track summary row and its point table. newRecordingTrack generates it, or
	 * restartUpdateUI takes it from the restart info; uploads and status updates use it to find
	 * the rows.
	 */
	private String mCursportTrackUniqueNameId;// 当前记录轨迹唯一标记Id
	private SportTrackListProvide mSportTrackListProvide;// 运动数据管理者
	/**
	 * Set by checkIsRestart from the intent; threadDataInited then restores the stored track
	 * instead of showing the sport picker.
	 */
	private boolean isRestartActivity = false;// 是否再次开启Activity
	private SportTrackInfo mRestartInfo = null;// 运动信息
	private SportLocationDetailEvent mLocationSportEvent;// 运动事件
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Moves the location alarm between two schedules. Because the same PendingIntent is reused,
	 * each setRepeating call replaces the previous schedule rather than adding to it.
	 */
	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// With the screen off, location restarts every 10 s beginning 30 s later, which is
			// denser than the 60 s schedule set while the screen is on.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				if (alarm != null)
					alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000,
							10000, alarmPi);
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// Back to the default schedule: the first restart after 5 s, then one every 60 s,
				// as in RepeatStartLocation.
				alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, 60000,
						alarmPi);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept because mapView.onCreate in setRootView needs the saved state.
		mSavedInstanceState = savedInstanceState;
	}

	@Override
	public void setRootView() {
		// The system LocationManager here is used only for GPS satellite status and the
		// provider-disabled prompt; track points come from the AMap client.
		locationManager = (LocationManager) AppContext.getInstance().getApplicationContext()
				.getSystemService(Context.LOCATION_SERVICE);
		setContentView(R.layout.vgo_location_track_layout);
		FirstStartRecord = false;
		// Runs before anything reads isRestartActivity or mRestartInfo, so threadDataInited can
		// choose between restore and the sport picker.
		checkIsRestart();// 检查是不是要重启这个acitivity
		// Creates the PendingIntent, schedules the 60 s location restart and registers
		// alarmReceiver for this activity's lifetime.
		alarmManagerReceiver();// 开启管理广播
		mSportTrackListProvide = SportTrackListProvide.getInstance(this);
		sliderLockRelativeLayout = (SliderLockRelativeLayout) this.findViewById(R.id.slider_lock_Layout);
		sliderLockRelativeLayout.setMainHandler(lockHandler);
		sliderLockRelativeLayout.getBackground().setAlpha(180);
		locate_layout = (RelativeLayout) this.findViewById(R.id.locate_layout);
		this.gradientImageView = (ImageView) this.findViewById(R.id.gradient_linelayout);
		map_button_walk = (ImageView) this.findViewById(R.id.map_button_walk);
		locateAndWalkLayout = (LinearLayout) this.findViewById(R.id.locate_and_walk_button);
		map_logo_data_time = (TextView) this.findViewById(R.id.map_logo_data_time);
		map_gps_tip = (TextView) findViewById(R.id.map_gps_tip);
		mapView = (MapView) this.findViewById(R.id.map);
		// The map view must be created before initData calls getMap.
		mapView.onCreate(mSavedInstanceState);// 此方法必须调用
		eventBus = EventBus.getDefault();
		// Sets up aMap and the HTTP client; the map must exist before any sport-type style is
		// applied or a track is drawn.
		initData();
		this.mLocationSportEvent = new SportLocationDetailEvent();
		// 传感器管理器
		sensorMgr = (SensorManager) this.getSystemService(SENSOR_SERVICE);
		Sensor sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorListener = new SensorListener();
		// Accelerometer samples drive isSportInterval, which newTrackAndDb checks before it
		// records a fix.
		sensorMgr.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		mTts = SpeechSynthesizer.createSynthesizer(VgoLocationTrackActivity.this, mTtsInitListener);
		setParam();
		// Cached so that getDrawablePixelColor can sample the gradient for each segment; it
		// assumes the ImageView holds a BitmapDrawable.
		this.gradientBitmap = ((BitmapDrawable) gradientImageView.getDrawable()).getBitmap();
		IntentFilter mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mScreenOffFilter.addAction(Intent.ACTION_SCREEN_ON);
		// Registered for both screen-off and screen-on, which mScreenOffReceiver tells apart by
		// action; onDestroy unregisters it.
		registerReceiver(mScreenOffReceiver, mScreenOffFilter);
	}

	private void setParam() {
		// 清空参数
		mTts.setParameter("params", null);
		// mEngineType is fixed at "cloud", so the cloud voice settings are the ones applied.
		if (mEngineType.equals("cloud")) {
			// 设置使用云端引擎
			mTts.setParameter("engine_type", "cloud");
			// 设置发音人
			mTts.setParameter("voice_name", voicer);
			// 设置合成语速
			mTts.setParameter("speed", "50");
			// 设置合成音调
			mTts.setParameter("pitch", "30");
			// 设置合成音量
			mTts.setParameter("volume", "100");
		} else {
			// 设置使用本地引擎
			mTts.setParameter("engine_type", "local");
			// 设置发音人
			mTts.setParameter("voice_name", "");
		}
		// 设置播放器音频流类型
		mTts.setParameter("stream_type", "3");
		// 设置播放合成音频打断音乐播放
		mTts.setParameter("request_audio_focus", "true");
		// 设置音频保存格式及路径
		mTts.setParameter("audio_format", "wav");
		// The synthesized audio is also saved to a wav file under external storage.
		mTts.setParameter("tts_audio_path", Environment.getExternalStorageDirectory() + "/msc/tts.wav");
	}

	/**
	 * 语音合成初始化监听
	 */
	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A non-zero code means the synthesizer did not initialise; the user only gets a
			// toast, and later speak calls still go to mTts.
			if (code != 0) {
				ViewInject.toast("初始化失败,错误码：" + code);
			}
		}
	};
	/**
	 * 合成回调监听。
	 */
	private SynthesizerListener mTtsListener = new SynthesizerListener() {
		@Override
		public void onSpeakBegin() {
		}

		@Override
		public void onSpeakPaused() {
		}

		@Override
		public void onSpeakResumed() {
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos, String info) {
			// 合成进度
			mPercentForBuffering = percent;
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {
			// 播放进度
			mPercentForPlaying = percent;
		}

		@Override
		public void onCompleted(SpeechError error) {
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/** 语音播放文字 */
	public void startPlayVoice(final String voiceString) {
		// Speaks through mTtsListener, which only records buffering and playback progress.
		int code = mTts.startSpeaking(voiceString, mTtsListener);
		// Return codes 0 and 21001 produce no toast; any other code is shown to the user.
		if (code != 0 && code != 21001) {
			ViewInject.toast("语音合成失败,错误码: " + code);
		}
	}

	/**
	 * 判断是否锁屏状态
	 * 
	 * @return
	 */
	public boolean isScreenLock() {
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// Returns true while the keyguard restricts input. updateHandler treats that the same as
		// the screen being off.
		return km.inKeyguardRestrictedInputMode();
	}

	@Override
	protected void threadDataInited() {
		// Fresh start: the picker is posted 100 ms later so that the popup is shown after the
		// layout is in place. Restart: the stored sport type and track are restored instead.
		if (!isRestartActivity) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					selectLocateType();
				}
			}, 100);
		} else {
			if (mRestartInfo != null) {
				setSelectSportType(mRestartInfo.getSportId());
				restartUpdateUI(mRestartInfo);
			}
		}
	}

	/**
	 * 检查是不是要重启这个acitivity
	 */
	public void checkIsRestart() {
		// The extras are read only when the restart flag is true, so a normal launch leaves
		// mRestartInfo null.
		if (this.getIntent().getBooleanExtra(UIntentKeys.SportRestartActivity, false)) {
			Bundle mBundle = getIntent().getExtras();
			if (mBundle != null) {
				isRestartActivity = (Boolean) getIntent().getExtras().get(UIntentKeys.SportRestartActivity);
				mRestartInfo = (SportTrackInfo) getIntent().getExtras().get(UIntentKeys.SportRestartInfo);
			}
		}
	}

	/**
	 * 更新界面(运动重启)
	 */
	public void restartUpdateUI(SportTrackInfo mInfo) {
		// Rebuilds the map and curTrack from the stored segments after a restart. The start marker
		// is the first point of the first segment. Every segment is redrawn; the earlier ones go
		// back into mTrackList and the points of the last one into curTrack.
		mCursportTrackUniqueNameId = mInfo.getNameId();
		// curTrack must be rebuilt before the loop below, because the loop appends the last
		// segment's points to it.
		restartNewTrack(mInfo);
		mLatLngBuild = new LatLngBounds.Builder();
		// Loads the stored segments for this track that are still marked "0" (not uploaded), in
		// the order the loop relies on: earlier segments first and the open one last.
		List<TrackPointsListModel> mList = mSportTrackListProvide.queryEachSportUnuploadPauseInfos(
				mCursportTrackUniqueNameId, "0");
		if (mList != null && mList.size() > 0) {
			if (mList.get(0).getLngAndLatModels() != null) {
				List<LngAndLatModel> lngAndLatModels = mList.get(0).getLngAndLatModels();
				// The start marker uses the first point of the first segment, which was the first
				// fix of the original recording.
				aMap.addMarker(new MarkerOptions().position(new LatLng(lngAndLatModels.get(0).getLat(), lngAndLatModels
						.get(0).getLng())).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_go_start))
						.perspective(true).draggable(true));
			}
			// Example with three segments: segments 0 and 1 are redrawn and go back into
			// mTrackList, while segment 2's points refill curTrack and its last point becomes
			// lastRecordedPoint.
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getLngAndLatModels() != null && mList.get(i).getLngAndLatModels().size() > 0) {
					if (i == mList.size() - 1) {
						// Every point goes back, so the stored pointsNum matches curTrack's models;
						// the line starts at index 1 because point j - 1 must exist to draw it. Each
						// restored point gets a time 10 s before now.
						for (int j = 0; j < mList.get(i).getLngAndLatModels().size(); j++) {
							curTrack.setLngAndLatModels(mList.get(i).getLngAndLatModels().get(j));
							TrackPointTimeAndStatus timeAndStatus = new TrackPointTimeAndStatus();
							timeAndStatus.setPointStatus(TrackPointStatus.normal.getValue());
							timeAndStatus.setTime(System.currentTimeMillis() - 10000);
							curTrack.setTimeAndStatus(timeAndStatus);
							if (j > 0)
								addPointAndLine(mList.get(i).getLngAndLatModels().get(j - 1), mList.get(i)
										.getLngAndLatModels().get(j));
							// The last restored point becomes the anchor, so the next live fix is
							// measured from it.
							if (j == (mList.get(i).getLngAndLatModels().size()) - 1) {
								LngAndLatModel model = mList.get(i).getLngAndLatModels().get(j);
								lastRecordedPoint = new TrackPoint();
								lastRecordedPoint.setLat(model.getLat());
								lastRecordedPoint.setLng(model.getLng());
								lastRecordedPoint.setNum(mList.get(i).getLngAndLatModels().size());
								lastRecordedPoint.setSpeed(model.getSpeed());
								lastRecordedPoint.setTime(System.currentTimeMillis() - 10000);
							}
						}
					} else {
						mTrackList.add(mList.get(i));
						for (int j = 1; j < mList.get(i).getLngAndLatModels().size(); j++) {
							addPointAndLine(mList.get(i).getLngAndLatModels().get(j - 1), mList.get(i)
									.getLngAndLatModels().get(j));
						}
					}
				}
			}
		}
		// Fits the camera to every redrawn point; loadAllPoint catches the IllegalStateException
		// thrown when nothing was included.
		loadAllPoint();// 定位视角改变
	}

	/**
	 * 重启新轨迹记录(服务或意外Kill掉)
	 */
	public void restartNewTrack(SportTrackInfo mInfo) {
		// Every numeric field is parsed from the stored strings, so a malformed value throws here.
		curTrack = new Track();
		curTrack.setBeginTime(mInfo.getBeginTime());
		curTrack.setEndTime(mInfo.getEndTime());
		curTrack.setFirstPointLat(Double.parseDouble(mInfo.getFirstPointLat()));
		curTrack.setFirstPointLng(Double.parseDouble(mInfo.getFirstPointLng()));
		curTrack.setDescription("");
		curTrack.setFirstPointTime(Long.parseLong(mInfo.getFirstPointTime()));
		curTrack.setLastPointTime(Long.parseLong(mInfo.getLastPointTime()));
		curTrack.setMovingDistance(Double.parseDouble((mInfo.getMovingDistance())));
		curTrack.setMovingTime(Long.parseLong(mInfo.getMovingTime()));
		curTrack.setSimulateTime(Long.parseLong(mInfo.getSimulateTime()));
		curTrack.setName(mInfo.getNameId());
		curTrack.setPointsNum(mInfo.getPointsNum());
		// FirstStartRecord stays false so the next fix extends this track instead of starting a
		// new one. isSportInterval is true, so fixes wait until the accelerometer reports
		// movement.
		FirstStartRecord = false;
		isStartRecord = true;
		isSportInterval = true;
		trackRecordStatu = TrackPointStatus.normal;
		sliderLockRelativeLayout.setVisibility(View.VISIBLE);
		location_Button_layout.setVisibility(View.GONE);
		trackStartButton.setVisibility(View.GONE);
		upload_Button_layout.setVisibility(View.GONE);
		// Shows the restored time and distance straight away instead of waiting for the first
		// timer tick.
		updateSimulatorTime(Long.parseLong(mInfo.getSimulateTime()));
		updateTotalDistance();
		doBindService();
		setIscloseUnusual(true);// 重启也要加入服务监测
		// The simulated clock resumes from the stored simulateTime after 500 ms, adding 1000 ms
		// per tick.
		startCountTime(500);
	}

	public void addPointAndLine(LngAndLatModel lastRecordedPoint, LngAndLatModel trackPoint) {
		// A point's stored speed is simulated milliseconds per metre, which is the same as seconds
		// per kilometre. Dividing by 60 gives minutes per kilometre, which is the unit
		// getDrawablePixelColor expects; for example 330 gives 5.5.
		final int currentColor = getDrawablePixelColor(trackPoint.getSpeed() / 60);
		addPathsPoint(lastRecordedPoint, trackPoint, currentColor,
				getResources().getDimensionPixelSize(R.dimen.path_width));
	}

	/**
	 * 画线
	 * 
	 * @param lastPoint
	 * @param nowPoint
	 * @param color
	 * @param width
	 */
	public void addPathsPoint(final LngAndLatModel lastPoint, final LngAndLatModel nowPoint, final int color,
			final int width) {
		LatLng lastLatLng = new LatLng(lastPoint.getLat(), lastPoint.getLng());
		LatLng nowLatlng = new LatLng(nowPoint.getLat(), nowPoint.getLng());
		// One two-point geodesic polyline per step, so each step keeps its own pace colour.
		aMap.addPolyline((new PolylineOptions()).width(width).color(color).visible(true).geodesic(true)
				.add(lastLatLng, nowLatlng));
		// Only the end point is added to the bounds; the start point was added when it was itself
		// an end point or the first fix.
		mLatLngBuild.include(new LatLng(nowPoint.getLat(), nowPoint.getLng()));
	}

	/** 所有轨迹点放在屏幕的可视区域 */
	public void loadAllPoint() {
		try {
			// Fits all included points into a box the screen width wide and 360 dp high with 30 dp
			// padding. build throws IllegalStateException when no point was included, and that is
			// caught below.
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuild.build(), AppContext.screenW,
					DisplayUtil.dip2px(this, 360), DisplayUtil.dip2px(this, 30)));// 位置变换
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 震动200毫秒
	 */
	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Gives tactile confirmation when the slider pauses recording.
		vibrator.vibrate(200);
	}

	/**
	 * 运动完成参数
	 * 
	 * @param reqJson
	 */
	public HttpParams getFinishHttpParams(String reqJson) {
		// Parameters for uploading the current finished track; uploadType 1 distinguishes them
		// from the type 2 segment and history uploads.
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("lngAndlatList", reqJson);
		params.put("timeTotal", curTrack.getSimulateTime() + "");
		// updateSpeed gives whole simulated milliseconds per metre, for example 300000 ms over
		// 1000 m gives 300.
		params.put("speed", updateSpeed());
		params.put("distance", curTrack.getMovingDistance() + "");
		params.put("uid", vgoUser.getUid() + "");
		params.put("endTime", curTrack.getEndTime());
		params.put("startTime", curTrack.getBeginTime());
		params.put("slowSpeed", slowSpeed + "");
		params.put("fastSpeed", fastSpeed + "");
		params.put("uploadType", 1);
		params.put("sportId", currentSportId);
		// Each sport type value maps to a server category id: 0 (bike) to 25, 1 (running) to 8, 2
		// (walking) to 14. Any other value sends no likeId.
		if (sportType.getValue() == 0) {
			params.put("likeId", "25");// 骑行25
		} else if (sportType.getValue() == 1) {
			params.put("likeId", "8");// 跑步
		} else if (sportType.getValue() == 2) {
			params.put("likeId", "14");// 走路
		}
		return params;
	}

	/**
	 * 历史运动未完成参数
	 * 
	 * @param reqJson
	 */
	public HttpParams uploadUnfinishSeparateHttpParams(String reqJson, final SportTrackInfo mInfo) {
		// Works only from the stored strings of an earlier track, not from curTrack. For example,
		// a simulateTime of "600000" and a distance of "1500.0" give a speed of 400.
		Long time = Long.parseLong(mInfo.getSimulateTime());
		double distance = Double.parseDouble(mInfo.getMovingDistance());
		int speed = (int) ((time) / distance);
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("lngAndlatList", reqJson);
		params.put("timeTotal", mInfo.getSimulateTime());
		params.put("speed", speed);
		params.put("distance", mInfo.getMovingDistance());
		params.put("uid", vgoUser.getUid() + "");
		params.put("endTime", mInfo.getEndTime());
		params.put("startTime", mInfo.getBeginTime());
		params.put("slowSpeed", mInfo.getSlowSpeed());
		params.put("fastSpeed", mInfo.getFastSpeed());
		params.put("uploadType", 2);
		// A history upload always sends sportId 0.
		params.put("sportId", 0);
		if (mInfo.getSportId() == 0) {
			params.put("likeId", "25");// 骑行25
		} else if (mInfo.getSportId() == 1) {
			params.put("likeId", "8");// 跑步
		} else if (mInfo.getSportId() == 2) {
			params.put("likeId", "14");// 走路
		}
		return params;
	}

	/**
	 * Same values as getFinishHttpParams, except that uploadType is 2.
	 */
	public HttpParams uploadSeparateFinishHttpParams(String reqJson) {
		HttpParams params = new HttpParams();
		params.put("token", vgoUser.getToken());
		params.put("lngAndlatList", reqJson);
		params.put("timeTotal", curTrack.getSimulateTime() + "");
		params.put("speed", updateSpeed());
		params.put("distance", curTrack.getMovingDistance() + "");
		params.put("uid", vgoUser.getUid() + "");
		params.put("endTime", curTrack.getEndTime());
		params.put("startTime", curTrack.getBeginTime());
		params.put("slowSpeed", slowSpeed + "");
		params.put("fastSpeed", fastSpeed + "");
		params.put("uploadType", 2);
		params.put("sportId", currentSportId);
		if (sportType.getValue() == 0) {
			params.put("likeId", "25");// 骑行25
		} else if (sportType.getValue() == 1) {
			params.put("likeId", "8");// 跑步
		} else if (sportType.getValue() == 2) {
			params.put("likeId", "14");// 走路
		}
		return params;
	}

	public void postHttpSaveTrack(String upLoadresult, final int type, final SportTrackInfo mInfo) {
		HttpParams params = new HttpParams();
		// type 1 uploads the current track and type 2 an earlier stored one, in which case mInfo
		// must be non-null. Any other type posts an empty parameter set.
		if (type == 1) {
			params = getFinishHttpParams(upLoadresult);
		} else if (type == 2) {
			params = uploadUnfinishSeparateHttpParams(upLoadresult, mInfo);
		}
		kjh.post("https://api.sport.example/Sport/Save", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
					// Only a server status of 200 marks the stored track as uploaded (status 1),
					// so a rejected track is offered again by checkSportTackUploadStatus.
					if (httpMessage.getStatus() == 200) {
						if (type == 2) {
							mSportTrackListProvide.updateSportTrackUploadStatus(1, mInfo.getNameId());
						} else if (type == 1) {
							mSportTrackListProvide.updateSportTrackUploadStatus(1, mCursportTrackUniqueNameId);

						}
					}
					ViewInject.toast(httpMessage.getMsg());
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				// A failed request closes the activity.
				finish();
				ViewInject.toast("error" + strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Runs after both success and failure, so this toast also follows an error.
				ViewInject.toast("上传完成");
			}
		});
	}

	/**
	 * killoMeternum selects which stored points are marked uploaded when type is 1;
	 * uploadHistorySportTrack calls with type 2 and 0.
	 */
	public void postHttpSeparateSaveTrack(String upLoadresult, final int killoMeternum, final int type,
			final SportTrackInfo mInfo) {
		HttpParams params = new HttpParams();
		if (type == 1) {
			params = uploadSeparateFinishHttpParams(upLoadresult);
		} else if (type == 2) {
			params = uploadUnfinishSeparateHttpParams(upLoadresult, mInfo);
		}
		kjh.post("https://api.sport.example/Sport/Save", params, new HttpCallBack() {
			@Override
			public void onSuccess(Map<String, String> headers, byte[] t) {
				if (t != null) {
					String str = new String(t);
					HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
					if (httpMessage.getStatus() == 200) {
						// With type 1, the kilometre's points are marked only when the response
						// carries a res object whose JSON holds a sportId; a JSON error there is
						// logged and skips the marking.
						if (httpMessage.getRes() != null) {
							String sportIdjson = httpMessage.getRes().toString();
							try {
								JSONObject jsonObject = new JSONObject(sportIdjson);
								String sportId = jsonObject.getString("sportId");// 运动server端保存的Id
								if (type == 1) {
									mSportTrackListProvide.updateSportPointUploadStatusForKilloMeter(1,
											mCursportTrackUniqueNameId, killoMeternum);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// For a history track, status 200 alone is enough to mark the whole track
						// uploaded.
						if (type == 2) {
							mSportTrackListProvide.updateSportTrackUploadStatus(1, mInfo.getNameId());
						}
					}
					ViewInject.toast(httpMessage.getMsg());
				}
			}

			@Override
			public void onFailure(int errorNo, String strMsg) {
				super.onFailure(errorNo, strMsg);
				finish();
				ViewInject.toast("error" + strMsg);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				ViewInject.toast("上传完成");
			}
		});
	}

	/** 拦截返回键并提示 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isprevent = false;
		// Back is always swallowed with a hint; leaving goes through the back button view or
		// Complete, which handle the service and the upload.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Toast.makeText(this, "正在记录运动轨迹，请按结束按钮，退出", Toast.LENGTH_SHORT).show();
			isprevent = true;
		} else {
			isprevent = super.onKeyDown(keyCode, event);

		}
		return isprevent;
	}

	@Override
	@SuppressLint("SimpleDateFormat")
	public void initData() {
		// getMap and setUpMap run only once, so the map listeners and style are not set up twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
		}
		// aty is used below and by the picker, the relaunch runnable and the upload dialogs as
		// this activity's context.
		aty = this;
		vgoUser = UIHelper.getVgoUser(aty);
		HttpConfig config = new HttpConfig();
		String currentHour = StringUtils.getDataTime("HH");
		int hour = StringUtils.toInt(currentHour, 0);
		// The HTTP cache time depends on the current hour: 10 s for hours 13 to 21, otherwise 300
		// s. For example, at 12:30 the hour is 12 and the cache time is 300.
		if (hour > 12 && hour < 22) {
			config.cacheTime = 10;
		} else {
			config.cacheTime = 300;
		}
		config.useDelayCache = true;
		kjh = new KJHttp(config);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		map_logo_data_time.setText(sdf.format(new Date()));
	}

	/**
	 * gps监听handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler gpsHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages arrive here from the location and GPS status listeners, so the dialog and
			// the tip are changed on this handler's thread.
			if (msg.what == OPEN_GPS) {
				openGpslocation();
			}
			if (msg.what == UPDATE_GPS_STATUS) {
				int count = (Integer) msg.obj;
				// Fewer than two visible satellites shows the sensor fallback tip.
				// onLocationChanged hides it again on the next good fix.
				if (count < 2) {
					map_gps_tip.setText("GPS搜索中,正在使用手机传感器为你记录");
					map_gps_tip.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	private void openGpslocation() {
		final CommonDialog dialog = DialogHelper.getPinterestDialogCancelable(this);
		dialog.setMessage("为了正常记录你的数据,励行需要你开启 gps定位功能,打开gps ?");
		dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens the system location settings; nothing here checks whether GPS was enabled
				// afterwards.
				startActivity(GpsUtils.getLocationSetingIntent());
				dialog.dismiss();

			}
		});
		dialog.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 选择运动类型
	 */
	public void selectLocateType() {
		// Shown from threadDataInited on a fresh start. A restart sets the type from the stored
		// track instead.
		selectLocationType = new SelectLocateType(aty);
		selectLocationType.showAtLocation(locate_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		selectLocationType.setSelectTypeListener(new SelectLocateType.OnSelectTypeListener() {
			@Override
			public void onSelectTypeClick(int id) {
				setSelectSportType(id);
				// Each pick also checks the database for an earlier track that was never uploaded
				// and offers to upload it.
				checkSportTackUploadStatus();// 换类型的时候检查一下是否有未上传的轨迹
			}
		});
		selectLocationType.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	/**
	 * 运动类型显示选择,单次运动记录不能更换运动类型
	 * 
	 * @param id
	 */
	public void setSelectSportType(int id) {
		// Each type sets its own limits for addToCurTrack. For example, running rejects steps
		// under 7 m or over 100 m and speeds over 11 m/s. Id 3 closes the picker and the activity.
		switch (id) {
		case 0:
			sportType = LocationRecordStatus.bike;// 骑行
			sportTypeString[0] = "骑行";
			sportTypeString[1] = "骑了";
			miniDistance = 20;// 最小距离
			maxSpeed = 18;
			maxDistance = 200;
			break;
		case 1:
			sportType = LocationRecordStatus.running;// 跑步
			sportTypeString[0] = "跑步";
			sportTypeString[1] = "跑了";
			miniDistance = 7;
			maxSpeed = 11;
			maxDistance = 100;
			break;
		case 2:
			sportType = LocationRecordStatus.walking;// 散步
			sportTypeString[0] = "徒步";
			sportTypeString[1] = "走了";
			miniDistance = 3;
			maxSpeed = 7;
			maxDistance = 60;
			break;
		case 3:
			selectLocationType.dismiss();// 退出
			finish();
			break;
		}
		// The calls run for every id, including 3, so the map icon and the button icon always
		// follow sportType.
		setLoactionTypeStyle();
		changeSportType();
	}

	/**
	 * 设置运动类型定位(无基站定位图标)
	 */
	private void setLoactionTypeStyle() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// The location icon follows the sport type and falls back to the walking icon for any
		// other value.
		if (sportType.getValue() == 0) {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_bike));
		} else if (sportType.getValue() == 1) {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_run));
		} else if (sportType.getValue() == 2) {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_walk));
		} else {
			myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_walk));
		}
		// Both the accuracy circle's outline and its fill are transparent, so only the icon is
		// drawn.
		myLocationStyle.strokeColor(getResources().getColor(R.color.transparent));// 设置精度圈的颜色。
		myLocationStyle.radiusFillColor(getResources().getColor(R.color.transparent));// 设置精度圈的填充颜色。
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * 设置一些amap的属性 显示默认的定位按钮
	 */
	private void setUpMap() {
		setLoactionTypeStyle();
		// Registering this as the location source makes AMap call activate, which creates the
		// location client that feeds onLocationChanged.
		aMap.setLocationSource(this);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
		aMap.getUiSettings().setZoomControlsEnabled(false);// 去掉高德地图缩放按钮
		aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
	}

	@Override
	public void widgetClick(View v) {
		super.widgetClick(v);
		switch (v.getId()) {
		// Resumes after a pause. The timer resumes, so the paused time is not added. The first fix
		// after this is measured from the anchor kept while paused; see addToCurTrack.
		case R.id.track_continue_button:
			isStartRecord = true;
			trackRecordStatu = TrackPointStatus.normal;
			sliderLockRelativeLayout.setVisibility(View.VISIBLE);
			location_Button_layout.setVisibility(View.GONE);
			trackStartButton.setVisibility(View.GONE);
			upload_Button_layout.setVisibility(View.GONE);
			startCountTime(0);
			mLocationClient.startLocation();
			startPlayVoice("继续" + sportTypeString[0]);
			break;
		case R.id.track_complete_button:
			// With a track, recording ends: the end time is stamped, a screenshot is requested and
			// all segments are uploaded. Without one, nothing was recorded, so the guard flag is
			// cleared and the activity closes.
			if (curTrack != null) {// 结束本次
				String curTimeStr = this.sdf.format(new Date());
				curTrack.setEndTime(curTimeStr);
				mLocationClient.stopLocation();
				isStartRecord = false;
				sliderLockRelativeLayout.setVisibility(View.GONE);
				location_Button_layout.setVisibility(View.GONE);
				trackStartButton.setVisibility(View.GONE);
				upload_Button_layout.setVisibility(View.VISIBLE);
				// The screenshot arrives later through onMapScreenShot, which sets captruePath.
				getMapScreenShot();// 截图
				uploadCurTrack();// 上传轨迹
				startPlayVoice("结束" + sportTypeString[0]);
			} else {// 当前没执行任何操作
				// Clearing the flag before finish lets onDestroy stop SportGuardService.
				setIscloseUnusual(false);
				doUnbindService();
				finish();
			}
			break;
		case R.id.track_start_button:
			// FirstStartRecord makes the next successful fix create the track. isSportInterval
			// starts true, so later fixes are ignored until the accelerometer reports movement.
			FirstStartRecord = true;
			isStartRecord = true;
			isSportInterval = true;
			trackRecordStatu = TrackPointStatus.normal;
			sliderLockRelativeLayout.setVisibility(View.VISIBLE);
			location_Button_layout.setVisibility(View.GONE);
			trackStartButton.setVisibility(View.GONE);
			upload_Button_layout.setVisibility(View.GONE);
			startCountTime(0);
			// TrackRecordService is started and bound, and the unusual-close flag is set after
			// binding so the service also receives it when it connects.
			doBindService();
			startPlayVoice("欢迎来到励型，" + sportTypeString[0] + "开始");
			setIscloseUnusual(true);
			Log.e("zbo", " startService SportGuardService");
			// SportGuardService is started separately and stopped in onDestroy only when
			// isUnusualClose is false.
			Intent intent = new Intent(this, SportGuardService.class);
			startService(intent);
			break;
		case R.id.track_finish_button:
			setIscloseUnusual(false);
			finish();
			break;
		case R.id.back_btn:
			// The flag is cleared before the dialog, so even a cancelled dialog leaves the
			// activity treated as a normal close.
			setIscloseUnusual(false);
			if (curTrack != null && isStartRecord) {
				uploadTrackDialog();
			} else {
				finish();
			}
			break;
		case R.id.track_plane_button:
			Intent intent2 = new Intent();
			// captruePath is still empty unless the screenshot callback has already run.
			intent2.putExtra(UIntentKeys.LocationSportCaptruePath, captruePath);
			// The same sport type to category id mapping as the upload parameters is passed to
			// VgoLocateSendActivity.
			if (sportType.getValue() == 0) {
				intent2.putExtra(UIntentKeys.LocationSportSelectType, 25);// 骑行25
			} else if (sportType.getValue() == 1) {
				intent2.putExtra(UIntentKeys.LocationSportSelectType, 8);// 跑步
			} else if (sportType.getValue() == 2) {
				intent2.putExtra(UIntentKeys.LocationSportSelectType, 14);// 走路
			}
			intent2.setClass(aty, VgoLocateSendActivity.class);
			startActivity(intent2);
			setIscloseUnusual(false);
			finish();
			break;
		case R.id.map_button_locate:
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();
			// Restarts location and centres on the last anchor point at the default zoom of 15.5;
			// with no anchor yet only the location restart happens.
			if (lastRecordedPoint != null) {
				aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(lastRecordedPoint.getLat(), lastRecordedPoint.getLng()), 15.5f));
			}
			break;
		}
	}

	/**
	 * 上传当前轨迹
	 */
	public void uploadCurTrack() {
		// The timer stops first, so the simulated time sent with the track is final.
		stopCountTime();
		// The open segment in curTrack is appended as the last entry of mTrackList, so the upload
		// holds every segment in recording order.
		TrackPointsListModel mLngAndLatModelList = new TrackPointsListModel();// 最后一段轨迹
		mLngAndLatModelList.setLngAndLatModels(this.curTrack.getLngAndLatModels());
		mTrackList.add(mLngAndLatModelList);
		curTrack.setTrackSeparateList(mTrackList);
		// Encoding runs on an AsyncTask; the post to the server happens in its completion callback
		// on the main thread.
		new upLoadSportDataAndReportSpeek(this, curTrack.getTrackSeparateList()) {
			@Override
			void upLoadAndSpeekOnSucceed(String upLoadResult) {
				postHttpSaveTrack(upLoadResult, 1, null);// 运动轨迹post到服务器
			}
		}.execute();
	}

	/**
	 * 是否通过锁屏服务检查上传等操作
	 * 
	 * @param unusualOrNormal
	 */
	public void setIscloseUnusual(boolean unusualOrNormal) {
		isUnusualClose = unusualOrNormal;
		// If the service is not connected yet, onServiceConnected forwards isUnusualClose later.
		if (mTrackRecordService != null) {
			mTrackRecordService.setServiceCloseUnusual(isUnusualClose);
			Log.e("zbo", "setIscloseUnusual isUnusualClose=" + isUnusualClose);
		}

	}

	/**
	 * 切换运动类型
	 */
	public void changeSportType() {
		// Maps sportType to itself and sets the matching sport button icon; any unexpected value
		// falls back to walking.
		switch (sportType.getValue()) {
		case 0:
			sportType = LocationRecordStatus.bike;
			map_button_walk.setImageResource(R.drawable.map_btn_bike);
			break;
		case 1:
			sportType = LocationRecordStatus.running;
			map_button_walk.setImageResource(R.drawable.map_btn_run);
			break;
		case 2:
			sportType = LocationRecordStatus.walking;
			map_button_walk.setImageResource(R.drawable.map_btn_walk);
			break;
		case 3:
			selectLocationType.dismiss();
			finish();
			break;
		default:
			sportType = LocationRecordStatus.walking;
			map_button_walk.setImageResource(R.drawable.map_btn_walk);
			break;
		}
		setLoactionTypeStyle();// 设置为切换的定位样式
	}

	/**
	 * 注销广播
	 */
	@Override
	public void unRegisterBroadcast() {
		// Only the home-key receiver is unregistered here; the screen and alarm receivers are
		// removed in onDestroy.
		if (mRecevier != null) {
			unregisterReceiver(mRecevier);
		}
	}

	/**
	 * 广播按home事件
	 */
	@Override
	public void registerBroadcast() {
		super.registerBroadcast();
		mRecevier = new HomeWatcherRecevier();
		// Listens for system dialogs being closed, whose reason extra tells a Home press apart
		// from the recent-apps screen.
		IntentFilter mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mRecevier, mFilter);
	}

	/**
	 * 广播实现监听home事件
	 * 
	 */
	class HomeWatcherRecevier extends BroadcastReceiver {
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				if (reason != null) {
					Log.e("zbo", "action:" + action + ",reason:" + reason);
					// Only the Home key is acted on; recent apps and other reasons do nothing.
					if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
						// 按home键五分钟后若仍在后台则重新打开界面
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The check is made when the delay ends, so if the user came back
								// within five minutes nothing is launched.
								if (SystemTool.isBackground(aty)) {
									Intent it = new Intent(aty, VgoLocationTrackActivity.class);
									// A new-task flag is set because the start may come while the
									// app is in the background.
									it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(it);
								}
							}
						}, 300000);
					} else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// Raw GPS updates (at most every 10 s or 10 m) are registered only for the status listener
		// and the provider-disabled prompt; their fixes are only printed.
		if (GpsUtils.checkGPSDevice()) {
			locationManager.addGpsStatusListener(gpsStatusListener);
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 10, mLocationListener);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * layout 转bitmap
	 */
	public Bitmap convertViewToBitmap(View view, View logo, View location, Bitmap mapImage) {
		// The caches of three views are read as bitmaps and combined with the map image into one
		// picture.
		view.buildDrawingCache();
		Bitmap viewBitmap = view.getDrawingCache();
		logo.buildDrawingCache();
		Bitmap logoBitmap = logo.getDrawingCache();
		location.buildDrawingCache();
		Bitmap locationBitmap = location.getDrawingCache();
		// The canvas is as wide as the map image and as tall as the map plus the stats view. For
		// example, a 1080×1500 map and a 300 px stats view give a 1080×1800 picture.
		Bitmap bitmap = Bitmap.createBitmap(mapImage.getWidth(), view.getHeight() + mapImage.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect src = new Rect(0, 0, mapImage.getWidth(), mapImage.getHeight());
		Rect dst = new Rect(0, 0, mapImage.getWidth(), mapImage.getHeight());
		canvas.drawBitmap(mapImage, src, dst, null);
		Rect src3 = new Rect(0, 0, logo.getWidth(), logo.getHeight());
		// The logo is placed 10 dp from the top-left corner of the map area.
		Rect dst3 = new Rect(DisplayUtil.dip2px(this, 10), DisplayUtil.dip2px(this, 10), DisplayUtil.dip2px(this,
				10) + logo.getWidth(), DisplayUtil.dip2px(this, 10) + logo.getHeight());
		canvas.drawBitmap(logoBitmap, src3, dst3, null);
		Rect src4 = new Rect(0, 0, location.getWidth(), location.getHeight());
		// The locate and walk buttons are placed at the top-right, 10 dp from the right edge.
		Rect dst4 = new Rect(mapImage.getWidth() - location.getWidth() - DisplayUtil.dip2px(this, 10), 0,
				mapImage.getWidth() - DisplayUtil.dip2px(this, 10), DisplayUtil.dip2px(this, 10)
						+ location.getHeight());
		canvas.drawBitmap(locationBitmap, src4, dst4, null);
		Rect src2 = new Rect(0, 0, view.getWidth(), view.getHeight());
		// The stats view starts 60 px above the bottom of the map and is drawn into a box 60 px
		// taller than the view, so it is stretched. In the example above it fills rows 1440 to
		// 1800 from 300 source rows.
		Rect dst2 = new Rect(0, mapImage.getHeight() - 60, mapImage.getWidth(), mapImage.getHeight()
				+ view.getHeight());
		canvas.drawBitmap(viewBitmap, src2, dst2, null);
		if (bitmap != null) {
			System.out.println("这不是nullde1");
			Log.d("nullde1", "nullde1");
		} else {
			System.out.println("这nullnulllnulnlul");
		}
		return bitmap;
	}

	public void getSportScreenShot(final Bitmap mapImage, int gridFlag) {
		Bitmap bitmap = convertViewToBitmap(time_distance_layout, vgoLogoTime, locateAndWalkLayout, mapImage);
		String captrueSavePath = AppConfig.DEFAULT_SAVE_SPORT_IMAGE_PATH;
		File savePath = new File(AppConfig.DEFAULT_SAVE_SPORT_IMAGE_PATH);
		if (!savePath.exists()) {
			savePath.mkdirs();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String captrueName = "/captrue_" + sdf.format(new Date()) + ".png";
		// captruePath is set before the write, so it names the file even if compression fails.
		captruePath = captrueSavePath + captrueName;
		if (null != bitmap) {
			try {
				FileOutputStream fos = new FileOutputStream(new File(savePath, captrueName));
				// PNG at quality 100; the result only decides which toast appears.
				boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				try {
					fos.flush();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				StringBuffer buffer = new StringBuffer();
				if (saved) {
					ViewInject.toast("截屏成功");
				} else {
					ViewInject.toast("截屏失败");
				}
				// According to the text, a non-zero flag from the map means rendering had
				// finished, so the image has no placeholder grid.
				if (gridFlag != 0) {
					buffer.append("地图渲染完成，截屏无网格");
				} else {
					buffer.append("地图未渲染完成，截屏有网格");
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	public void getMapScreenShot() {
		// Asynchronous: AMap calls onMapScreenShot with the bitmap and a render flag.
		aMap.getMapScreenShot(this);
	}

	/**
	 * 对地图进行截屏回调
	 */
	@Override
	public void onMapScreenShot(final Bitmap bitmap, final int flag) {
		// This overload with the render flag is the one that saves the image.
		getSportScreenShot(bitmap, flag);
	}

	/**
	 * 对地图进行截屏回调
	 */
	@Override
	public void onMapScreenShot(Bitmap bitmap) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tear-down mirrors setRootView and activate: sensor, map, service binding, receivers,
		// location client, timer, alarm and speech engine.
		sensorMgr.unregisterListener(sensorListener);// 注销
		mapView.onDestroy();
		doUnbindService();
		if (mScreenOffReceiver != null) {
			unregisterReceiver(mScreenOffReceiver);
		}
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
			mLocationClient = null;
			mLocationOption = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (alarm != null) {
			// Cancelling the PendingIntent's alarm stops the repeating location restarts after the
			// activity is gone.
			alarm.cancel(alarmPi);
		}
		if (alarmReceiver != null) {
			this.unregisterReceiver(alarmReceiver);
			alarmReceiver = null;
		}
		mTts.stopSpeaking();// 退出时释放连接
		mTts.destroy();
		gradientBitmap = null;
		if (gpsStatusListener != null) {
			locationManager.removeGpsStatusListener(gpsStatusListener);
		}
		if (mLocationListener != null) {
			locationManager.removeUpdates(mLocationListener);
		}
		Log.e("zbo", "VgoLocationTrack  isUnuasualClose=" + isUnusualClose);
		// SportGuardService survives only when the activity is closing while still flagged as
		// unusual.
		if (!isUnusualClose) {
			stopService(new Intent(this, SportGuardService.class));
		}
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes are handled only while the map layer is active, that is between activate and
		// deactivate.
		if (mListener != null && amapLocation != null) {
			// An error code of 0 is a valid fix: it moves the blue dot, may record a point and
			// hides the GPS tip. Any other code shows the sensor fallback tip.
			if (amapLocation != null && amapLocation.getErrorCode() == 0) {
				Log.e("zbo", "onLocationChanged ++");
				mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
				newTrackAndDb(amapLocation);
				if (map_gps_tip.getVisibility() == View.VISIBLE) {
					map_gps_tip.setText("");
					map_gps_tip.setVisibility(View.GONE);
				}
			} else {
				if (map_gps_tip.getVisibility() == View.GONE) {
					map_gps_tip.setText("GPS搜索中,正在使用手机传感器为你记录");
					map_gps_tip.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		mListener = listener;
		// The client is created only once. Later calls just replace mListener, because deactivate
		// nulls mLocationClient and onDestroy also nulls it.
		if (mLocationClient == null) {
			mLocationClient = new AMapLocationClient(this);
			mLocationOption = new AMapLocationClientOption();
			mLocationClient.setLocationListener(this);// 设置定位监听
			mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
			// Requests a high-accuracy fix every 2 s; the alarm restarts location on top of this
			// when the device sleeps.
			mLocationOption.setInterval(2000L);// 设置定位间隔,单位毫秒
			mLocationClient.setLocationOption(mLocationOption);
			mLocationClient.startLocation();// 开始定位
		}
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
			mLocationClient.onDestroy();
		}
		mLocationClient = null;
	}

	public PathConfig getTrackPointsLatLng(ArrayList<LngAndLatModel> tps, int color, int width) {
		PathConfig config = null;
		// Returns null for a null or empty list; otherwise one config holds every point in order.
		if (tps != null && !tps.isEmpty()) {
			for (LngAndLatModel tp : tps) {
				if (config == null) {
					config = new PathConfig(new ArrayList<LatLng>(), width, color);
				}
				config.points.add(new LatLng(tp.getLat(), tp.getLng()));
			}
		}
		return config;
	}

	public static LatLng getTrackPointLatLng(TrackPoint tp) {
		// Null in gives null out.
		return tp != null ? new LatLng(tp.getLat(), tp.getLng()) : null;
	}

	/**
	 * 模拟时间更新
	 * 
	 * @param time
	 */
	private void updateSimulatorTime(long time) {
		// time is simulated milliseconds; the same tick also refreshes pace, the best and worst
		// pace, and the clock label.
		String strTime = TimeUtils.getFormatedTimeHMS(time);
		String speedText = updateSpeedText();
		mTotalTime.setText(strTime);
		mRunSpeed.setText(speedText);
		totalSpeedStr = speedText;
		totalTimeStr = strTime;
		// updateSpeed returns 0 until distance is non-zero, and compareSportSpeed never keeps a 0.
		compareSportSpeed(updateSpeed());
		map_logo_data_time.setText(this.sdf.format(new Date()));
	}

	/**
	 * 更新实时速度
	 * 
	 * @return
	 */
	private int updateSpeed() {
		double dis = 0;
		Long time = (long) 0;
		int speed = 0;
		if (curTrack != null) {
			dis = curTrack.getMovingDistance();
			time = curTrack.getSimulateTime();
		}

		// Speed here is simulated milliseconds per metre, which equals seconds per kilometre; 0
		// when either value is 0, which avoids dividing by zero.
		if (dis != 0 && time != 0) {
			speed = (int) ((time) / dis);
		}
		return speed;
	}

	/**
	 * 更新实时速度
	 * 
	 * @return
	 */
	private String updateSpeedText() {
		double dis = 0;
		Long time = (long) 0;
		String speed = "00'00";
		if (curTrack != null) {
			dis = curTrack.getMovingDistance();
			time = curTrack.getSimulateTime();
		}

		if (dis != 0 && time != 0) {
			// Pace in minutes per kilometre with two decimals; for example 330000 ms over 1000 m
			// gives 330 / 60 = 5.50.
			speed = StringsUtils.getFormatDecimal((time / dis) / 60, 2);
		}
		speed = StringsUtils.setSmallSpeedPointData(speed);
		return speed;
	}

	private void updateTotalDistance() {
		int dis = 0;
		if (curTrack != null) {
			double s = curTrack.getMovingDistance();
			// Metres are truncated to a whole number before formatting.
			dis = (int) s;
		}
		String strDis = StringsUtils.getFormatDistance(dis, 2);
		// A zero distance is shown as "00.00" instead of the formatter's "0".
		if (strDis.equals("0")) {
			strDis = "00.00";
		}
		strDis = StringsUtils.setSmallPointData(strDis);
		mTotalDistance.setText(strDis);
		totalDistanceStr = strDis;
	}

	/**
	 * 更新轨迹
	 * 
	 * @param mConfig
	 */
	public void updatePaths(final PathConfig mConfig) {
		addAPath(mConfig);
	}

	/**
	 * @param lastPoint
	 * @param nowPoint
	 * @param color
	 * @param width
	 */
	public void addPathsPoint(final TrackPoint lastPoint, final TrackPoint nowPoint, final int color, final int width) {
		// Same drawing as the LngAndLatModel overload, for live TrackPoints.
		LatLng lastLatLng = new LatLng(lastPoint.getLat(), lastPoint.getLng());
		LatLng nowLatlng = new LatLng(nowPoint.getLat(), nowPoint.getLng());
		aMap.addPolyline((new PolylineOptions()).width(width).color(color).visible(true).geodesic(true)
				.add(lastLatLng, nowLatlng));
		mLatLngBuild.include(new LatLng(nowPoint.getLat(), nowPoint.getLng()));
	}

	public Polyline addAPath(final PathConfig path) {
		Polyline l = aMap.addPolyline((new PolylineOptions()).width(path.lineWidth).color(path.lineColor).visible(true)
				.geodesic(true).addAll(path.points));
		return l;
	}

	public void removeAPath(final Polyline path) {
		// Clears the list returned by getPoints and hides the line; the polyline is not removed
		// from the map.
		path.getPoints().clear();
		path.setVisible(false);
	}

	public TrackPoint newTrackPoint(AMapLocation curLoc, int status) {
		TrackPoint p = new TrackPoint();
		p.setLat(curLoc.getLatitude());
		p.setLng(curLoc.getLongitude());
		p.setPointStatus(status);
		// Each point is stamped with the device time, not the fix's own time, so step speeds
		// measure arrival gaps.
		p.setTime(System.currentTimeMillis());
		return p;
	}

	/**
	 * 新建数据库Track数据
	 * 
	 * @param amapLocation
	 */
	public synchronized void newTrackAndDb(final AMapLocation amapLocation) {

		// Runs the work through SportTrackBackgroundTask. onRun returns true only when this fix
		// created the track, and onResult then centres on it without recording it again as a step.
		new SportTrackBackgroundTask<Boolean>(this) {
			@Override
			protected Boolean onRun() {
				Boolean b = false;
				if (FirstStartRecord) {
					mLatLngBuild = new LatLngBounds.Builder();
					b = newRecordingTrack(amapLocation);
				}
				return b;
			}

			@Override
			protected void onResult(Boolean result) {
				if (result) {
					aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(),
							amapLocation.getLongitude()), 15.5f));
				} else {
					// Later fixes are recorded only while recording is on and the accelerometer
					// has not declared stillness; otherwise they only move the blue dot.
					if (isStartRecord) {
						if (!isSportInterval) {
							addTrackPointToCurTrack(trackRecordStatu, amapLocation);
						}
					}
				}
			}

		}.execute();
	}

	/**
	 * 新建数据库Track数据
	 * 
	 * @param amapLocation
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public synchronized Boolean newRecordingTrack(AMapLocation amapLocation) {
		// The id is the MD5 of a fixed prefix plus the current millisecond, and it also names the
		// new point table created on the next line.
		mCursportTrackUniqueNameId = MD5Util.parseStrToMd5L32("sport_track_id_" + System.currentTimeMillis());
		mSportTrackListProvide.execSqlCreateEachSportPointTable(mCursportTrackUniqueNameId);
		TrackPoint trackPoint = newTrackPoint(amapLocation, TrackPointStatus.normal.getValue());
		long curTime = System.currentTimeMillis();
		String curTimeStr = this.sdf.format(new Date());
		curTrack = new Track();
		curTrack.setBeginTime(curTimeStr);
		curTrack.setEndTime(curTimeStr);
		curTrack.setFirstPointLat(amapLocation.getLatitude());
		curTrack.setFirstPointLng(amapLocation.getLongitude());
		curTrack.setDescription("");
		curTrack.setFirstPointTime(curTime);
		curTrack.setLastPointTime(curTime);
		curTrack.setMovingDistance(0.0);
		curTrack.setMovingTime(0L);
		curTrack.setSimulateTime(0L);
		// The first kilometre's timing starts at the first fix; uploadAndeReportSportInfo resets
		// it at each kilometre.
		curTrack.setCurFirstKilloMetreTime(curTime);
		curTrack.setName(DateUtil.getFormatedDateYMDHM(curTime));
		curTrack.setPointsNum(1);
		LngAndLatModel lngAndLatModel = new LngAndLatModel();
		lngAndLatModel.setLat(trackPoint.getLat());
		lngAndLatModel.setLng(trackPoint.getLng());
		// The first point has kilometre index 0 and speed 0, and pointsNum starts at 1 to match
		// the single stored model.
		lngAndLatModel.setNum(0);
		lngAndLatModel.setSpeed(0.0);
		TrackPointTimeAndStatus timeAndStatus = new TrackPointTimeAndStatus();
		timeAndStatus.setPointStatus(trackPoint.getPointStatus());
		timeAndStatus.setTime(trackPoint.getTime());
		curTrack.setLngAndLatModels(lngAndLatModel);
		curTrack.setTimeAndStatus(timeAndStatus);
		// 数据库初始化
		insertSportTrackInDb(trackPoint);
		aMap.addMarker(new MarkerOptions().position(new LatLng(trackPoint.getLat(), trackPoint.getLng())).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_go_start)).perspective(true).draggable(true));
		mLatLngBuild.include(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
		FirstStartRecord = false;
		// The first fix becomes the anchor that the next fix is measured from.
		lastRecordedPoint = trackPoint;
		return true;
	}

	/**
	 * 数据点数据保存到Db
	 * 
	 * @param trackPoint
	 */
	public void insertSportPointInDb(TrackPoint trackPoint, int status) {
		SportTrackPointInfo mPointInfo = new SportTrackPointInfo();
		mPointInfo.time = String.valueOf(trackPoint.getTime());
		// The stored status comes from the caller rather than from the point: 0 for ordinary
		// points and 1 for the first point after a paused gap.
		mPointInfo.pointStatus = status;
		mPointInfo.num = trackPoint.getNum();
		mPointInfo.lat = String.valueOf(trackPoint.getLat());
		mPointInfo.lng = String.valueOf(trackPoint.getLng());
		mPointInfo.nameId = mCursportTrackUniqueNameId;
		mPointInfo.speed = String.valueOf(trackPoint.getSpeed());
		// Every new point starts as not uploaded.
		mPointInfo.uploadStatus = 0;
		mSportTrackListProvide.insertSportPointEachTrackInfo(mPointInfo);
		FirstStartRecord = false;
	}

	/**
	 * 运动轨迹数据保存到Db
	 */
	public void insertSportTrackInDb(TrackPoint mTrackPoint) {
		SportTrackInfo mInfo = new SportTrackInfo();
		mInfo.beginTime = curTrack.getBeginTime();
		mInfo.endTime = curTrack.getEndTime();
		mInfo.pointsNum = curTrack.getPointsNum();
		mInfo.firstPointTime = String.valueOf(curTrack.getFirstPointTime());
		mInfo.lastPointTime = String.valueOf(curTrack.getLastPointTime());
		mInfo.movingTime = String.valueOf(curTrack.getMovingTime());
		mInfo.movingDistance = String.valueOf(curTrack.getMovingDistance());
		mInfo.simulateTime = String.valueOf(curTrack.getSimulateTime());
		mInfo.firstPointLng = String.valueOf(curTrack.getFirstPointLng());
		mInfo.firstPointLat = String.valueOf(curTrack.getFirstPointLat());
		mInfo.nameId = mCursportTrackUniqueNameId;
		// A new summary starts as not uploaded, so an abandoned track is later found by
		// querySportTrackInfoUnupload("0").
		mInfo.sportTrackUpLoadStatus = 0;
		mInfo.sportId = sportType.getValue();
		mInfo.slowSpeed = String.valueOf(slowSpeed);
		mInfo.fastSpeed = String.valueOf(fastSpeed);
		mSportTrackListProvide.insertSportTrackListInfo(mInfo);
		insertSportPointInDb(mTrackPoint, 0);
	}

	/**
	 * 上传历史轨迹(如果有断点轨迹)
	 */
	public void checkSportTackUploadStatus() {
		// Only one not-uploaded track is offered at a time.
		SportTrackInfo mInfo = mSportTrackListProvide.querySportTrackInfoUnupload("0");
		if (mInfo != null) {
			upLoadSportTrack(mInfo);
		}
	}

	/**
	 * 上传历史轨迹
	 */
	public void uploadHistorySportTrack(final SportTrackInfo mInfo) {
		String mSportTrackNameId = mInfo.getNameId();
		// Segments are rebuilt from the stored points of that track, so the upload matches what
		// was recorded even after the app was killed.
		List<TrackPointsListModel> mTrackSeparteList = mSportTrackListProvide.queryEachSportUnuploadPauseInfos(
				mSportTrackNameId, "0");
		new upLoadSportDataAndReportSpeek(this, mTrackSeparteList) {
			@Override
			void upLoadAndSpeekOnSucceed(String upLoadResult) {
				postHttpSeparateSaveTrack(upLoadResult, 0, 2, mInfo);// 运动轨迹post到服务器
			}
		}.execute();
	}

	/**
	 * 需要上传当前轨迹
	 */
	private void uploadTrackDialog() {
		String items[] = { getString(R.string.ok), getString(R.string.cancle) };
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog))
				.setTitle("确定退出？").setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing OK uploads and closes straight away, while the request's
						// callbacks run later; Cancel only dismisses the dialog.
						switch (which) {
						case 0:
							// postHttpSaveTrack marks the track uploaded when the server accepts it.
							uploadCurTrack();
							finish();
							break;
						}
					}
				}).show();
	}

	/**
	 * 需要上传历史轨迹 上传或者不上传
	 * 
	 * @param mInfo
	 */
	private void upLoadSportTrack(final SportTrackInfo mInfo) {
		String items[] = { getString(R.string.ok), getString(R.string.cancle) };
		new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog))
				.setTitle("是否上传上一次运动轨迹?").setCancelable(true).setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							uploadHistorySportTrack(mInfo);
							break;
						case 1:
							// Declining marks the track as uploaded so it is not offered again;
							// its data stays in the database.
							mSportTrackListProvide.updateSportTrackUploadStatus(1, mInfo.getNameId());
							break;
						}
					}
				}).show();
	}

	/**
	 * 存储定位跟踪数据
	 * 
	 * @param status
	 * @param loc
	 * @return
	 */
	public long addTrackPointToCurTrack(TrackPointStatus status, AMapLocation loc) {
		// Normal status records the fix. Paused status only replaces lastRecordedPoint with a
		// paused anchor, so on resume the first fix is checked against where the user was last
		// seen.
		if (status == TrackPointStatus.normal && loc != null) {
			mLatLngBuild.include(new LatLng(loc.getLatitude(), loc.getLongitude()));
			return addToCurTrack(newTrackPoint(loc, TrackPointStatus.normal.getValue()));
		} else if (status == TrackPointStatus.paused && loc != null) {
			mLatLngBuild.include(new LatLng(loc.getLatitude(), loc.getLongitude()));
			lastRecordedPoint = newTrackPoint(loc, TrackPointStatus.paused.getValue());
		}
		return 0;
	}

	/**
	 * 根据速度在渐变图里面取色
	 * 
	 * @param curSpeed
	 *            当前速度
	 * @return
	 */
	public int getDrawablePixelColor(double curSpeed) {
		// The input is pace in minutes per kilometre. Pace of 4 or less gets one fixed colour and
		// pace above 14 another; between them a pixel is read from the gradient's middle row.
		int fastSpeed = 4;
		int slowSpeed = 14;
		int bettewenSpeed = slowSpeed - fastSpeed;
		int sportPathColor;
		if (curSpeed > slowSpeed) {
			sportPathColor = -758925;
		} else if (curSpeed <= fastSpeed) {
			sportPathColor = -8133876;
		} else {
			// Example: a pace of 9 gives a scale of (9 - 4) / 10 = 0.5, so the pixel is read at
			// half the bitmap's width. Faster paces read further right, since x is width × (1 -
			// scale).
			float scale = (float) (curSpeed - fastSpeed) / bettewenSpeed;
			int bitmapWidth = gradientBitmap.getWidth();
			int bitmapHeight = gradientBitmap.getHeight();
			int x = (int) (bitmapWidth * (1 - scale));
			int y = bitmapHeight / 2;
			int pixel = gradientBitmap.getPixel(x, y);
			int redValue = Color.red(pixel);
			int blueValue = Color.blue(pixel);
			int greenValue = Color.green(pixel);
			// The sampled pixel's alpha is replaced with full opacity.
			sportPathColor = (0xff << 24 | (redValue << 16) | (greenValue << 8) | blueValue);
		}
		return sportPathColor;
	}

	/**
	 * 最快与最慢速度
	 * 
	 * @param mCurrentSpeed
	 */
	private void compareSportSpeed(double mCurrentSpeed) {
		// Zero means unset, so the first real value fills both. For example, paces of 300, 280 and
		// 350 leave fastSpeed at 280 and slowSpeed at 350.
		if (fastSpeed == 0) {
			fastSpeed = mCurrentSpeed;
		}
		if (slowSpeed == 0) {
			slowSpeed = mCurrentSpeed;
		}
		if (slowSpeed < mCurrentSpeed) {
			slowSpeed = mCurrentSpeed;
		}
		if (fastSpeed > mCurrentSpeed) {
			fastSpeed = mCurrentSpeed;
		}
	}

	/**
	 * 上报运动信息插入数据
	 */
	public synchronized void uploadAndeReportSportInfo(TrackPoint lastRecordedPoint, TrackPoint trackPoint) {
		// Pace so far in simulated milliseconds per metre; callers have just added a step's
		// distance.
		double currentSpeed = curTrack.getSimulateTime() / (curTrack.getMovingDistance());
		int numIndex = curTrack.getPointsNum();
		int currentColor = getDrawablePixelColor(currentSpeed / 60);// 当前速度所赋的颜色
		compareSportSpeed(currentSpeed);
		// pointsNum must equal the number of stored models; addSportTrackPointIntoTrack and
		// doWithTrackPause keep the two in step.
		int lastKilloNum = curTrack.getLngAndLatModels().get(numIndex - 1).getNum();// 上一个点的公里数
		int kilometreNum = (int) Math.floor(curTrack.getMovingDistance() / 1000);// 当前公里数
		// The announcement fires when the whole-kilometre count passes the previous point's. For
		// example, the previous point at 1 and 2030 m now gives 2, so "2 km" is spoken with the
		// time since the last kilometre mark.
		if ((kilometreNum - lastKilloNum == 1) || (kilometreNum - lastKilloNum > 1)) {// 说明越过了一公里
			addSportTrackPointIntoTrack(trackPoint, currentSpeed);
			long curKilloMetreTime = trackPoint.getTime() - curTrack.getCurFirstKilloMetreTime();
			String timeStr = TimeUtils.readFormatedTimeHMS(curKilloMetreTime);
			// The kilometre clock restarts at this point's time, so the next announcement reports
			// only the latest kilometre.
			curTrack.setCurFirstKilloMetreTime(trackPoint.getTime());
			String speekString = "你已经" + sportTypeString[1] + kilometreNum + "千米," + "最近一公里用时" + timeStr;
			startPlayVoice(speekString);
		} else {
			addSportTrackPointIntoTrack(trackPoint, currentSpeed);
		}
		// Order matters: the point is stored, then the summary row is updated with the new
		// distance and time, then the segment is drawn from the previous point.
		insertSportPointInDb(trackPoint, 0);// 存储每一轨迹点信息
		mSportTrackListProvide.updateSportDetailTrackInfo(curTrack, fastSpeed, slowSpeed,
				(this.sdf.format(new Date())), mCursportTrackUniqueNameId);// 更新运动轨迹信息(每次接收一个点信息更新运动时间、距离)
		addPathsPoint(lastRecordedPoint, trackPoint, currentColor,
				getResources().getDimensionPixelSize(R.dimen.path_width));
	}

	public void addSportTrackPointIntoTrack(TrackPoint trackPoint, double currentSpeed) {
		LngAndLatModel lngAndLatModel = new LngAndLatModel();
		lngAndLatModel.setLat(trackPoint.getLat());
		lngAndLatModel.setLng(trackPoint.getLng());
		// Each model stores the whole kilometres completed when it was recorded, which is what the
		// next kilometre check compares against.
		lngAndLatModel.setNum((int) Math.floor(curTrack.getMovingDistance() / 1000));
		lngAndLatModel.setSpeed(currentSpeed);
		trackPoint.setNum(lngAndLatModel.getNum());
		trackPoint.setSpeed(currentSpeed);
		TrackPointTimeAndStatus timeAndStatus = new TrackPointTimeAndStatus();
		timeAndStatus.setPointStatus(trackPoint.getPointStatus());
		timeAndStatus.setTime(trackPoint.getTime());
		curTrack.setLngAndLatModels(lngAndLatModel);
		curTrack.setTimeAndStatus(timeAndStatus);
		curTrack.setLastPointTime(trackPoint.getTime());
		// pointsNum rises with each appended model, which keeps it equal to the model count.
		curTrack.setPointsNum(curTrack.getPointsNum() + 1);
	}

	/**
	 * 保存单次运动记录
	 * 
	 * @param trackPoint
	 */
	private synchronized long addToCurTrack(TrackPoint trackPoint) {
		long id = 0;
		// A negative time is replaced with the current time before any step is measured.
		if (trackPoint.getTime() < 0) {
			trackPoint.setTime(System.currentTimeMillis());
		}
		double distance = 0.0;
		// Normal to normal: the step is rejected as unusual when it is shorter than miniDistance,
		// longer than maxDistance or faster than maxSpeed. speedMS is metres per second; for
		// example 20 m in 4000 ms gives 20 × 1000 / 4000 = 5.
		if ((lastRecordedPoint != null) && (lastRecordedPoint.getPointStatus() == TrackPointStatus.normal.getValue())
				&& (trackPoint.getPointStatus() == TrackPointStatus.normal.getValue())) {
			LatLng lastNomalstart = new LatLng(lastRecordedPoint.getLat(), lastRecordedPoint.getLng());
			LatLng end = new LatLng(trackPoint.getLat(), trackPoint.getLng());
			distance = AMapUtils.calculateLineDistance(lastNomalstart, end);// 两点长度
			long time = trackPoint.getTime() - lastRecordedPoint.getTime();
			float speedMS = (float) (distance * 1000 / time);
			if ((distance < miniDistance) || (speedMS > maxSpeed) || (distance > maxDistance)) {// 同样速度闲置
				trackPoint.setPointStatus(TrackPointStatus.unusual.getValue());
			}
		} else if ((lastRecordedPoint != null)
				&& (lastRecordedPoint.getPointStatus() == TrackPointStatus.unusual.getValue())
				&& (trackPoint.getPointStatus() == TrackPointStatus.normal.getValue())) {
			LatLng lastNomalstart = new LatLng(lastRecordedPoint.getLat(), lastRecordedPoint.getLng());
			LatLng end = new LatLng(trackPoint.getLat(), trackPoint.getLng());
			distance = AMapUtils.calculateLineDistance(lastNomalstart, end);
			long time = trackPoint.getTime() - lastRecordedPoint.getTime();
			float speedMS = (float) (distance * 1000 / time);
			if (speedMS < maxSpeed && distance < maxDistance) {
				trackPoint.setPointStatus(TrackPointStatus.normal.getValue());
			} else {
				trackPoint.setPointStatus(TrackPointStatus.unusual.getValue());
			}
		} else if ((lastRecordedPoint != null)
				&& (lastRecordedPoint.getPointStatus() == TrackPointStatus.paused.getValue())
				&& (trackPoint.getPointStatus() == TrackPointStatus.normal.getValue())) {
			LatLng lastNomalstart = new LatLng(lastRecordedPoint.getLat(), lastRecordedPoint.getLng());
			LatLng end = new LatLng(trackPoint.getLat(), trackPoint.getLng());
			distance = AMapUtils.calculateLineDistance(lastNomalstart, end);
			long time = trackPoint.getTime() - lastRecordedPoint.getTime();
			float speedMS = (float) (distance * 1000 / time);
			if (speedMS < maxSpeed && distance < maxDistance) {
				trackPoint.setPointStatus(TrackPointStatus.normal.getValue());
				lastRecordedPoint = trackPoint;
				doWithTrackPause(trackPoint);// 意外暂停处理数据
				return id;
			} else {
				lastRecordedPoint = trackPoint;
				lastRecordedPoint.setPointStatus(TrackPointStatus.paused.getValue());
				return id;
			}
		}
		// Only a step between two normal points is added straight away. After an unusual or
		// missing anchor, RecordAndDrawTrackPoint measures from the last stored point instead.
		if (trackPoint.getPointStatus() == TrackPointStatus.normal.getValue()) {
			if ((lastRecordedPoint != null)
					&& (lastRecordedPoint.getPointStatus() == TrackPointStatus.normal.getValue())) {
				curTrack.setMovingDistance(curTrack.getMovingDistance() + distance);
				curTrack.setMovingTime(curTrack.getMovingTime() + trackPoint.getTime() - lastRecordedPoint.getTime());
				uploadAndeReportSportInfo(lastRecordedPoint, trackPoint);
			} else if ((lastRecordedPoint != null)
					&& (lastRecordedPoint.getPointStatus() == TrackPointStatus.unusual.getValue())) {
				RecordAndDrawTrackPoint(trackPoint);// 处理意外停止中断的点信息
			} else {
				RecordAndDrawTrackPoint(trackPoint);// 新建的点直接画和记录(一般是异常中暂停恢复之后)
			}
		} else if (trackPoint.getPointStatus() == TrackPointStatus.unusual.getValue()) {
			mSportTrackListProvide.updateSportDetailTrackInfo(curTrack, fastSpeed, slowSpeed,
					(this.sdf.format(new Date())), mCursportTrackUniqueNameId);// 更新运动轨迹信息
		}
		// Every point that reaches here, unusual ones included, becomes the anchor for the next
		// fix.
		lastRecordedPoint = trackPoint;
		// 此处做一次适配屏幕
		aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuild.build(), AppContext.screenW,
				DisplayUtil.dip2px(this, 310), DisplayUtil.dip2px(this, 30)));// 位置变换
		return id;
	}

	/**
	 * 处理暂停状态
	 * 
	 * @param trackPoint
	 */
	public void doWithTrackPause(TrackPoint trackPoint) {
		// The open segment's points are copied into a new list, so the saved segment does not
		// share curTrack's list before that list is cleared.
		TrackPointsListModel mLngAndLatModelList = new TrackPointsListModel();// 最后一段轨迹
		ArrayList<LngAndLatModel> pointsLngAndLatList = new ArrayList<LngAndLatModel>();
		pointsLngAndLatList.addAll(curTrack.getLngAndLatModels());
		mLngAndLatModelList.setLngAndLatModels(pointsLngAndLatList);
		mTrackList.add(mLngAndLatModelList);
		curTrack.setTrackSeparateList(mTrackList);// 对paused的分段处理
		curTrack.cleanLngAndLatModels();// 清除之前的运动数据
		// Resetting pointsNum with the models keeps the index checks in uploadAndeReportSportInfo
		// and RecordAndDrawTrackPoint within the new segment.
		curTrack.setPointsNum(0);
		double currentSpeed = curTrack.getSimulateTime() / (curTrack.getMovingDistance());
		addSportTrackPointIntoTrack(trackPoint, currentSpeed);
		// The new segment's first point is stored with status 1, unlike other points, so the
		// stored point list marks where a segment begins.
		insertSportPointInDb(trackPoint, 1);
		mSportTrackListProvide.updateSportDetailTrackInfo(curTrack, fastSpeed, slowSpeed,
				(this.sdf.format(new Date())), mCursportTrackUniqueNameId);// 更新运动轨迹信息
	}

	/**
	 * 放回点的百分比位置颜色根据trackRecordStatu的值 仅在意外停止情况下
	 * 
	 * @param trackPoint
	 */
	public synchronized TrackPoint RecordAndDrawTrackPoint(TrackPoint trackPoint) {
		TrackPoint mLastNormalPoint = new TrackPoint();
		// Assumes pointsNum is at least 1, meaning a point was stored in the current segment,
		// because index pointsNum - 1 is read.
		mLastNormalPoint.setLat(curTrack.getLngAndLatModels().get(curTrack.getPointsNum() - 1).getLat());// 上一保存的点为正常点
		mLastNormalPoint.setLng(curTrack.getLngAndLatModels().get(curTrack.getPointsNum() - 1).getLng());// lastRecordedPoint可能为缺漏点
		mLastNormalPoint.setPointStatus(curTrack.getTimeAndStatus().get(curTrack.getPointsNum() - 1).getPointStatus());
		mLastNormalPoint.setTime(curTrack.getTimeAndStatus().get(curTrack.getPointsNum() - 1).getTime());
		LatLng lastNomalstart = new LatLng(mLastNormalPoint.getLat(), mLastNormalPoint.getLng());
		LatLng end = new LatLng(trackPoint.getLat(), trackPoint.getLng());
		double distance = AMapUtils.calculateLineDistance(lastNomalstart, end);// 两点长度
		curTrack.setMovingDistance(curTrack.getMovingDistance() + distance);
		// The moving time also covers the whole gap since the last stored point, including the
		// time spent on unusual fixes.
		curTrack.setMovingTime(curTrack.getMovingTime() + trackPoint.getTime() - mLastNormalPoint.getTime());
		uploadAndeReportSportInfo(mLastNormalPoint, trackPoint);
		return mLastNormalPoint;
	}

	/**
	 * 发送运动事件
	 */
	public void postLocationSportEvent() {
		// The latest readouts are copied into one reused event object for the lock-screen
		// activity.
		mLocationSportEvent.totalDistanceStr = totalDistanceStr;
		mLocationSportEvent.totalSpeedStr = totalSpeedStr;
		mLocationSportEvent.totalTimeStr = totalTimeStr;
		eventBus.post(mLocationSportEvent);
	}

	public void addSimulateTime(int addTime) {
		if (curTrack != null) {
			// The Timer thread writes simulated time here while the main thread reads curTrack, so
			// both sides lock on the same object.
			synchronized (curTrack) {
				long sTime = 0;
				if (curTrack.getSimulateTime() != null) {
					sTime = curTrack.getSimulateTime();
				}
				// A null simulated time counts as 0.
				curTrack.setSimulateTime(addTime + sTime);
			}
		}
	}

	public long getSimulatorTime() {
		long time = 0;
		if (curTrack != null && curTrack.getSimulateTime() != null) {
			time = curTrack.getSimulateTime();
		}
		return time;
	}

	private void startCountTime(final int timedelay) {
		// Any running timer is cancelled first, so only one ticks at a time. Each tick adds
		// exactly 1000 ms, so the clock counts ticks rather than wall time, and paused spans are
		// left out.
		stopCountTime();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				addSimulateTime(1000);
				long t = getSimulatorTime();
				Message msg = new Message();
				msg.what = updateTrackTime;
				msg.obj = t;
				// The tick runs on the Timer's thread; the handler carries the value to the main
				// thread for the view updates.
				updateHandler.sendMessage(msg);
			}
		}, timedelay, 1000);
	}

	/**
	 * 服务链接
	 */
	public void doBindService() {
		Intent intent = new Intent(this, TrackRecordService.class);
		// The service is both started and bound, so unbinding alone does not end it;
		// doUnbindService stops it explicitly.
		startService(intent);
		bindService(intent, conn, Context.BIND_AUTO_CREATE);
		mIsBound = true;
	}

	public void doUnbindService() {
		Log.e("zbo", "vgolocation doUnbindService  mIsBound=" + mIsBound);
		// mIsBound guards against unbinding twice, for example from Complete and again from
		// onDestroy.
		if (mIsBound) {
			stopService(new Intent(this, TrackRecordService.class));
			unbindService(conn);
			mIsBound = false;
		}
	}

	private void stopCountTime() {
		// Only cancels; the old Timer object stays until startCountTime replaces it.
		if (timer != null)
			timer.cancel();
	}

	/**
	 * The point the next fix is measured from. It can be a normal, unusual or paused point, and
	 * addToCurTrack branches on its status.
	 */
	private TrackPoint lastRecordedPoint = null;
	/**
	 * True while the accelerometer reports stillness; newTrackAndDb records no fix while it is
	 * set.
	 */
	private boolean isSportInterval = false; // 运动
	private Timer timer = null;
	/**
	 * Simulated time of the last push to the service; updateHandler pushes again once more than
	 * 5000 ms of simulated time has passed.
	 */
	private long updateCurrentTime = 0L;// 上次向服务更新运动状况的计时
	private LocationListener mLocationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			System.out.println("onLocationChanged:" + location.getLatitude());
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Disabling the GPS provider triggers the dialog that offers the location settings.
			gpsHandler.sendEmptyMessage(OPEN_GPS);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.AVAILABLE:
				System.out.println("当前GPS状态为可见状态");
				break;
			default:
				break;
			}
		}
	};
	private String voicer = "xiaoyan"; // 默认发音人

	@SuppressLint("HandlerLeak")
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case updateTrackTime:// 计时更新
				final long t = (Long) msg.obj;
				updateSimulatorTime(t);
				updateTotalDistance();// 记录运动数据
				// Roughly every six ticks the service receives the same strings that are shown on
				// screen.
				if (t - updateCurrentTime > 5000 && mTrackRecordServiceBind != null) {// 每五秒更新一次服务中的运动状况
					updateCurrentTime = t;
					mTrackRecordServiceBind.updateSportInfo(totalDistanceStr, totalTimeStr, totalSpeedStr);
				}
				// When the screen is locked or off, the readouts go to the lock-screen activity if
				// it is already in the activity stack; if it is not found, nothing is sent.
				if (isScreenLock() || !isScreenOn()) {// 如果锁屏状态或者灭屏状态
					Activity mActivity = KJActivityStack.create().findActivity(VgoLockSportScreenActivity.class);
					if (mActivity != null) {
						if (mActivity.getClass().equals(VgoLockSportScreenActivity.class)) {
							postLocationSportEvent();
						} else {
							Intent lockScreen = new Intent(VgoLocationTrackActivity.this,
									VgoLockSportScreenActivity.class);
							lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(lockScreen);
						}
					}
				}
				break;
			}
		}
	};

	/**
	 * 应用程序运行的时候，才会监听到服务器断开的情况
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is kept for updateSportInfo, and the service itself for the close flag,
			// which is sent immediately in case it was set before the connection.
			mTrackRecordServiceBind = ((TrackRecordService.TrackRecordBinder) service);
			mTrackRecordService = ((TrackRecordService.TrackRecordBinder) service).getService();
			mTrackRecordService.setServiceCloseUnusual(isUnusualClose);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Only the binder is cleared, so updateHandler stops pushing readouts;
			// mTrackRecordService keeps its last value.
			mTrackRecordServiceBind = null;
		}
	};

	/**
	 * 卫星状态监听,统计可见卫星数
	 */
	private GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS: {
				// Reads the current GPS status and counts the satellites it lists, stopping once
				// the count passes getMaxSatellites.
				GpsStatus gpsStatus = locationManager.getGpsStatus(null);// 取当前状态
				int maxSatellites = gpsStatus.getMaxSatellites();
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites().iterator();
				int count = 0;
				while (iters.hasNext() && count <= maxSatellites) {
					iters.next();
					count++;
				}
				Message msg = new Message();
				msg.what = UPDATE_GPS_STATUS;
				msg.obj = count;
				// The count is handed to gpsHandler, which shows the tip when it is below 2.
				gpsHandler.sendMessage(msg);
				break;
			}
			default:
				break;
			}
		}
	};
	private String captruePath = "";

	// 处理gps锁屏发送
	@SuppressLint("HandlerLeak")
	private Handler lockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The slider pauses recording: the timer stops, the status becomes paused and Continue
			// and Complete appear. Fixes then only move the anchor until Continue is pressed.
			if (MSG_LOCK_SUCESS == msg.what) {// 解锁完成执行
				vibrate();
				sliderLockRelativeLayout.setVisibility(View.GONE);
				location_Button_layout.setVisibility(View.VISIBLE);
				trackStartButton.setVisibility(View.GONE);
				upload_Button_layout.setVisibility(View.GONE);
				stopCountTime();
				trackRecordStatu = TrackPointStatus.paused;
				sliderLockRelativeLayout.resetData();
				startPlayVoice("暂停" + sportTypeString[0]);
				// The best and worst pace and the sport type are saved for the current track id,
				// so a restart can restore them.
				mSportTrackListProvide.updateSportTrackCurrentStatus(fastSpeed + "", slowSpeed + "", sportType.getValue(),
						mCursportTrackUniqueNameId);

			}
		}
	};
	public final static int UPDATE_INTERVAL = 200; // 传感器采样间隔(毫秒)
	private BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(SPORT_LOCATION_INTENT)) {
				// A wake lock is taken before location restarts, so the fix can arrive while the
				// device would otherwise sleep.
				WakeLockUtil.getInstance().acquireWakeLock();
				mLocationClient.startLocation();
			}
		}
	};

	public void alarmManagerReceiver() {
		alarmIntent = new Intent();
		alarmIntent.setAction(SPORT_LOCATION_INTENT);
		// Request code 0 and flags 0; the receiver registered below matches on the action alone.
		alarmPi = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);// 循环定位
		RepeatStartLocation();
		IntentFilter filter = new IntentFilter();
		filter.addAction(SPORT_LOCATION_INTENT);
		this.registerReceiver(alarmReceiver, filter);
	}

	@SuppressLint("NewApi")
	private boolean isScreenOn() {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// API levels below 20 use isScreenOn and later ones use isInteractive.
		return Build.VERSION.SDK_INT < 20 ? powerManager.isScreenOn() : powerManager.isInteractive();
	}

	public void openWakeLock() {
		if (powerManager == null)
			powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (wakeLock == null)
			wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "VgoLocationTrackActivity.class");
		wakeLock.acquire();
	}

	public void closeWakeLock() {
		if (wakeLock != null) {
			// Releases and drops the lock so the next openWakeLock creates a fresh one.
			wakeLock.release();
			wakeLock = null;
		}
		if (powerManager != null) {
			powerManager = null;
		}
	}

	public void RepeatStartLocation() {
		if (alarm != null) {
			// The default schedule: the first restart 5 s from now, then one every 60 s;
			// mScreenOffReceiver switches it while the screen is off.
			alarm.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 5000, 60000,
					alarmPi);
		}
	}

	/**
	 * sensor变动监听注册
	 */
	class SensorListener implements SensorEventListener {

		@Override
		public void onSensorChanged(SensorEvent e) {
			long currentTime = System.currentTimeMillis();
			// Samples closer together than UPDATE_INTERVAL are skipped, so diffTime is always at
			// least 200 ms.
			long diffTime = (currentTime - mLastUpdateTime);
			if (diffTime >= UPDATE_INTERVAL) {
				mLastUpdateTime = currentTime;
				float x = e.values[0];
				float y = e.values[1];
				float z = e.values[2];
				float deltaX = x - mLastX;
				float deltaY = y - mLastY;
				float deltaZ = z - mLastZ;
				mLastX = x;
				mLastY = y;
				mLastZ = z;
				// The change in acceleration is divided by the elapsed milliseconds and scaled by
				// 10000. For example, a change of 5 over 200 ms gives 5 / 200 × 10000 = 250, which
				// is above the threshold of 200 and counts as movement.
				float delta = (float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000;
				if (delta > shakeThreshold) {
					// Movement clears stillness at once and arms the next still sample to start a
					// new window.
					isFirstInterval = true;
					mLastIntervalTime = currentTime;
					isSportInterval = false;
				} else {
					// The first still sample starts the window; later still samples set
					// isSportInterval once the window is more than 3 s old.
					if (isFirstInterval) {
						isFirstInterval = false;
						mLastIntervalTime = System.currentTimeMillis();
					} else {
						long mCurrentIntervalTime = System.currentTimeMillis();
						// 静止超过3秒视为运动间歇
						if (mCurrentIntervalTime - mLastIntervalTime > 3000) {
							isSportInterval = true;
						}
					}
				}
			}
		}

		@Override
		public void onAccuracyChanged(Sensor arg0, int arg1) {
		}
	}

	public abstract class upLoadSportDataAndReportSpeek extends AsyncTask<Void, Void, String> {

		private List<TrackPointsListModel> mLngAndLatModelList;

		public upLoadSportDataAndReportSpeek(Context context, List<TrackPointsListModel> list) {
			mLngAndLatModelList = list;
		}

		@Override
		protected String doInBackground(Void... params) {
			StringBuilder jsonList = new StringBuilder();
			jsonList.append('[');
			// Each segment becomes its own JSON array, giving an array of arrays such as
			// [[p1,p2],[p3]]. The trailing comma is removed before the closing bracket.
			for (int j = 0; j < mLngAndLatModelList.size(); j++) {
				String json = JSON.toJSONString(mLngAndLatModelList.get(j).getLngAndLatModels());
				jsonList.append(json);
				jsonList.append(',');
			}
			jsonList.deleteCharAt(jsonList.length() - 1);
			jsonList.append(']');
			String reqJson = jsonList.toString();
			// The JSON is compressed and then Base64-encoded by EncryptUtil; the result is sent as
			// lngAndlatList.
			byte[] bytes = EncryptUtil.compressToByte(reqJson);
			String jsonString = EncryptUtil.encryptZipByteBase64(bytes);
			return jsonString;
		}

		@Override
		protected void onPostExecute(String mUploadString) {
			// Runs on the main thread, where each caller chooses which upload request to send.
			upLoadAndSpeekOnSucceed(mUploadString);
		}

		abstract void upLoadAndSpeekOnSucceed(String uploadResult);
	}
}
