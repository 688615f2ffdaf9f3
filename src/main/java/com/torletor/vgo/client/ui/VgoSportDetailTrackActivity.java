/*
 * Shows one recorded sport session on a map. It posts the session id with the user's token and
 * uid, fills the distance, time, pace and end-time labels from the reply, then decodes the packed
 * track and draws it. initWidget must run its steps in the order shown, because the request
 * callback and the track task read aMap, gradientBitmap and mLatLngBuild. The track is drawn as
 * short geodesic lines, each colored by sampling a gradient image at the point's speed, with start
 * and end markers, and the camera is then fitted to the collected bounds. The MapView gets the
 * activity's lifecycle calls forwarded to it.
 */
package com.torletor.vgo.client.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.avoscloud.chat.util.SportTrackBackgroundTask;
import com.avoscloud.leanchatlib.utils.DisplayUtil;
import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.domain.module.LngAndLatModel;
import com.torletor.vgo.client.domain.module.TrackPointsListModel;
import com.torletor.vgo.client.domain.module.VgoSportDetailTrackModul;
import com.torletor.vgo.client.utils.EncryptUtil;
import com.torletor.vgo.client.utils.PathConfig;
import com.torletor.vgo.client.utils.StringsUtils;
import com.torletor.vgo.client.utils.TimeUtils;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.UIntentKeys;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;
import org.vgo.kjframe.utils.StringUtils;

/**
 * 运动详情地图轨迹
 *
 * @Description: 运动详情地图轨迹
 */
public class VgoSportDetailTrackActivity extends TitleBarActivity {

    @BindView(id = R.id.location_total_distance)
    private TextView mTotalDistance;
    @BindView(id = R.id.location_total_times)
    private TextView mTotalTime;
    @BindView(id = R.id.location_speed)
    private TextView mRunSpeed;

    @BindView(id = R.id.map_logo_data_time)
    private TextView map_logo_data_time;

    /**
     * Session to load, read from the intent extra; it is 0 when the extra is missing.
     */
    private int mDetailSportId;

    /**
     * Parsed reply body. It is set in the request callback before the labels, the end icon and the
     * track decoding read it.
     */
    private VgoSportDetailTrackModul mDetailSports;

    private MapView mapView;
    private AMap aMap;
    /**
     * Collects the end point of every drawn line, so loadAllPoint can fit the camera to the track.
     */
    private LatLngBounds.Builder mLatLngBuild;
    /**
     * Gradient picture taken from the layout's ImageView, sampled by getDrawablePixelColor to
     * color lines.
     */
    private Bitmap gradientBitmap;
    private ImageView gradientImageView;
    /**
     * End-marker icon chosen by setLoactionTypeStyle, which runs before the track is drawn.
     */
    private int typeDrawableId;

    /**
     * Kept so setRootView can pass the saved state on to the MapView.
     */
    private Bundle mSavedInstanceState;

    private KJHttp kjh;
    private VgoUserBean vgoUser = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        finish();
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.sport_detail_track);
        // 地图对象获取
        mapView = (MapView) findViewById(R.id.map);
        // 生命周期操作
        mapView.onCreate(mSavedInstanceState);
        mDetailSportId = getIntent().getIntExtra(UIntentKeys.SportTrackDetailSportId, 0);
        vgoUser = UIHelper.getVgoUser(this);
        HttpConfig config = new HttpConfig();
        // Hour of day, with 0 if it can't be parsed. Hours 13 to 21 give a cache time of 10, and
        // every other hour, including the 0 fallback, gives 300.
        int hour = StringUtils.toInt(StringUtils.getDataTime("HH"), 0);
        if (hour > 12 && hour < 22) {
            config.cacheTime = 10;
        } else {
            config.cacheTime = 300;
        }
        config.useDelayCache = true;
        kjh = new KJHttp(config);
    }

    public void getHttpDetailSportTrack(int id) {
        HttpParams params = new HttpParams();
        params.put("token", vgoUser.getToken());
        params.put("uid", vgoUser.getUid());
        params.put("id", id);

        // The boolean argument passed as false and the callback below handle the reply.
        kjh.post("https://interface.api.example/Sport/Details", params, false, new HttpCallBack() {
            @Override
            public void onSuccess(Map<String, String> headers, byte[] t) {
                if (t != null) {
                    // The body is decoded with the platform default charset.
                    String str = new String(t);
                    if (str != null && str.length() > 0) {
                        HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
                        // Only status 200 fills the view. Any other status shows the server
                        // message as a toast.
                        if (httpMessage.getStatus() == 200) {
                            String json = httpMessage.getRes().toString();
                            mDetailSports = jsonUtil.getObject(json, VgoSportDetailTrackModul.class);
                            String distance = StringsUtils.getFormatDistance(mDetailSports.getDistance(), 2);
                            mTotalDistance.setText(StringsUtils.setSmallPointData(distance));
                            mTotalTime.setText(TimeUtils.getFormatedTimeHMS(mDetailSports.getTimeTotal()));
                            // Speed is divided by 60 and kept to two decimals. Below, its decimal
                            // point is shown as an apostrophe, so for example 5.50 displays as
                            // 5'50.
                            String speed = StringsUtils.getFormatDecimal(mDetailSports.getSpeed() / 60.0, 2);
                            map_logo_data_time.setText(mDetailSports.getEndTime());
                            mRunSpeed.setText(StringsUtils.setSmallSpeedPointData(speed).replace(".", "'"));
                            // Must come before decodeSportList, because the end marker drawn in
                            // onResult uses typeDrawableId.
                            setLoactionTypeStyle();
                            decodeSportList(mDetailSports.getLngAndlatList());

                        } else {
                            ViewInject.toast(httpMessage.getMsg());
                        }
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                super.onFailure(errorNo, strMsg);
                ViewInject.toast(strMsg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * Filled only when the decoded text is empty and the raw string is parsed as one flat list of
     * points.
     */
    private List<LngAndLatModel> curPoints;
    /**
     * Segments built by the track task and returned to onResult. Each segment is a list of points.
     */
    private List<TrackPointsListModel> curTrackPointsListModels;

    /**
     * The track string is Base64 text of compressed data. Once decoded it is a JSON array of
     * arrays of point objects, one inner array per segment. For example, [[{...},{...}],[{...}]]
     * gives two segments, one of two points and one of one point.
     */
    public void decodeSportList(final String jsonString) {
        new SportTrackBackgroundTask<List<TrackPointsListModel>>(VgoSportDetailTrackActivity.this) {

            @Override//耗时操作 数据解析
            protected List<TrackPointsListModel> onRun() {
                byte[] data = EncryptUtil.decryptBASE64Byte(jsonString);
                String decodeString = EncryptUtil.uncompressToString(data);
                Log.e("zbo", "SportTrackBackgroundTask decodeString =" + decodeString);
                if (decodeString != null && !decodeString.equals("")) {
                    try {
                        // A new list is created on each successful decode, so segments from an
                        // earlier run are replaced here.
                        curTrackPointsListModels = new ArrayList<TrackPointsListModel>();
                        JSONArray mJsonarry = new JSONArray(decodeString);
                        if (mJsonarry != null) {
                            int dataLength = mJsonarry.length();
                            for (int i = 0; i < dataLength; i++) {
                                TrackPointsListModel trackPointsListModel = new TrackPointsListModel();
                                JSONArray itemArray = mJsonarry.optJSONArray(i);
                                List<LngAndLatModel> lngAndLatModels = new ArrayList<LngAndLatModel>();
                                // Non-object points are skipped, and a segment left without points
                                // (or a non-array entry) is dropped, as it has nothing to draw.
                                if (itemArray != null) {
                                    for (int j = 0; j < itemArray.length(); j++) {
                                        JSONObject item = itemArray.optJSONObject(j);
                                        if (item != null) {
                                            lngAndLatModels.add(new LngAndLatModel(item));
                                        }
                                    }
                                }
                                trackPointsListModel.setLngAndLatModels(lngAndLatModels);
                                if (lngAndLatModels.size() > 0) {
                                    curTrackPointsListModels.add(trackPointsListModel);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Fallback when nothing decodes: the raw string is read as a flat JSON list of
                    // points and treated as one segment.
                    curPoints = jsonUtil.getObjects(jsonString, LngAndLatModel.class);
                    TrackPointsListModel mTrackPointlist = new TrackPointsListModel();
                    mTrackPointlist.setLngAndLatModels(curPoints);
                    if (curTrackPointsListModels == null) {
                        curTrackPointsListModels = new ArrayList<TrackPointsListModel>();
                    }
                    curTrackPointsListModels.add(mTrackPointlist);
                }
                return curTrackPointsListModels;
            }

            @Override//主线程 UI更新
            protected void onResult(List<TrackPointsListModel> mList) {
                // An empty or null result draws nothing and leaves the camera where setUpMap put
                // it.
                if (mList != null && mList.size() > 0) {
                    if (mList.get(0).getLngAndLatModels() != null) {
                        List<LngAndLatModel> lngAndLatModels = mList.get(0).getLngAndLatModels();
                        // Start marker on the first point of the first segment. The end marker
                        // goes on the last point of the last segment, with the icon for the sport
                        // type.
                        aMap.addMarker(new MarkerOptions().position(new LatLng(lngAndLatModels.get(0).getLat(), lngAndLatModels.get(0).getLng()))
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_go_start)).perspective(true).draggable(true));
                        List<LngAndLatModel> lastLngAndLatModels = mList.get(mList.size() - 1).getLngAndLatModels();
                        aMap.addMarker(new MarkerOptions().position(new LatLng(lastLngAndLatModels.get(lastLngAndLatModels.size() - 1).getLat(), lastLngAndLatModels.get(lastLngAndLatModels.size() - 1).getLng()))
                                .icon(BitmapDescriptorFactory.fromResource(typeDrawableId)).perspective(true).draggable(true));
                    }
                    for (TrackPointsListModel itemListModel : mList) {
                        if (itemListModel.getLngAndLatModels() != null && itemListModel.getLngAndLatModels().size() > 0) {
                            // A segment of n points gives n - 1 lines, each from the previous
                            // point to the next. A one-point segment draws no line.
                            for (int j = 1; j < itemListModel.getLngAndLatModels().size(); j++) {
                                addPointAndLine(itemListModel.getLngAndLatModels().get(j - 1), itemListModel.getLngAndLatModels().get(j));
                            }
                        }
                    }
                    // Runs only after every line has added its end point to mLatLngBuild.
                    loadAllPoint();
                }
            }
        }.execute();
    }

    /**
     * Maps speed to a line color: 4 or below a fixed green, above 14 a fixed red, and in between a
     * pixel sampled from the middle row of the gradient image. Faster speeds sample further left.
     * For example, 9 gives scale 0.5, which for a 200-pixel-wide image is x = 100.
     */
    public int getDrawablePixelColor(double curSpeed) {
        int slowSpeed = 4;
        int fastSpeed = 14;
        int bettewenSpeed = fastSpeed - slowSpeed;
        int sportPathColor;
        if (curSpeed > fastSpeed) {
            sportPathColor = 0xfff46b73;
        } else if (curSpeed <= slowSpeed) {
            sportPathColor = 0xff83e30c;
        } else {
            float scale = (float) (curSpeed - slowSpeed) / bettewenSpeed;
            int bitmapWidth = gradientBitmap.getWidth();
            int bitmapHeight = gradientBitmap.getHeight();
            int x = (int) (bitmapWidth * (1 - scale));
            int y = bitmapHeight / 2;
            int pixel = gradientBitmap.getPixel(x, y);
            int redValue = Color.red(pixel);
            int blueValue = Color.blue(pixel);
            int greenValue = Color.green(pixel);
            // The color is rebuilt with full opacity, so any transparency in the sampled pixel is
            // dropped.
            sportPathColor = (0xff << 24) | (redValue << 16) | (greenValue << 8) | blueValue;
        }
        return sportPathColor;
    }

    public void addPointAndLine(LngAndLatModel lastRecordedPoint, LngAndLatModel trackPoint) {
        // Point speed is divided by 60 before the color lookup. For example, 600 gives 10, which
        // lies in the gradient band and samples at scale 0.6.
        int currentColor = getDrawablePixelColor(trackPoint.getSpeed() / 60.0);
        addPathsPoint(lastRecordedPoint, trackPoint, currentColor, getResources().getDimensionPixelSize(R.dimen.path_width));
    }

    public void addPathsPoint(LngAndLatModel lastPoint, LngAndLatModel nowPoint, int color, int width) {
        LatLng lastLatLng = new LatLng(lastPoint.getLat(), lastPoint.getLng());
        LatLng nowLatlng = new LatLng(nowPoint.getLat(), nowPoint.getLng());
        aMap.addPolyline(new PolylineOptions().width(width).color(color)
                .visible(true).geodesic(true).add(lastLatLng, nowLatlng));
        // Only the later point of each pair is added to the bounds. The first point of a segment
        // is covered only if it ends some other line.
        mLatLngBuild.include(new LatLng(nowPoint.getLat(), nowPoint.getLng()));
    }

    public void loadAllPoint() {
        // Fits the bounds into a box as wide as the screen and 360 dp high, with 30 dp padding.
        // This replaces the 15.5 zoom set in setUpMap.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mLatLngBuild.build(), AppContext.screenW,
                DisplayUtil.dip2px(VgoSportDetailTrackActivity.this, 360), DisplayUtil.dip2px(VgoSportDetailTrackActivity.this, 30)));
    }

    @Override
    public void initData() {
        // 地图样式
        if (aMap == null) {
            // Fetched once. Later calls keep the existing map and settings.
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    @Override
    public void initWidget() {
        super.initWidget();
        initData();
        gradientImageView = (ImageView) findViewById(R.id.gradient_linelayout);
        // The ImageView must hold a BitmapDrawable, because its bitmap is sampled for line colors.
        gradientBitmap = ((BitmapDrawable) gradientImageView.getDrawable()).getBitmap();
        mLatLngBuild = new LatLngBounds.Builder();
        // Issued last, once the map, gradient and bounds builder all exist.
        getHttpDetailSportTrack(mDetailSportId);
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Turns on the map's own-location layer, hides the zoom buttons and starts at zoom 15.5
        // until the track bounds replace it.
        aMap.setMyLocationEnabled(true);
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置缩放按钮
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15.5f));
    }

    private void setLoactionTypeStyle() {
        // Reads the sport type id from the parsed reply, so it needs mDetailSports set first.
        int type = mDetailSports.getLikeId();
        int typeIndex = 0;
        // Only ids 8 and 14 pick the run and walk icons. Id 25 and every other id leave typeIndex at 0
        // and get the bike icon.
        if (type == 25) {
            typeIndex = 0;
        } else if (type == 8) {
            typeIndex = 1;
        } else if (type == 14) {
            typeIndex = 2;
        }
        if (typeIndex == 0) {
            typeDrawableId = R.drawable.map_bike;
        } else if (typeIndex == 1) {
            typeDrawableId = R.drawable.map_run;
        } else if (typeIndex == 2) {
            typeDrawableId = R.drawable.map_walk;
        } else {
            typeDrawableId = R.drawable.map_walk;
        }
    }

    @Override
    protected void threadDataInited() {
        hideImgFinishButton();
        showTitle("轨迹");
    }

    public void updatePaths(PathConfig mConfig) {
        addAPath(mConfig);
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns one path of width and color
     * holding every point in list order.
     */
    public PathConfig getTrackPointsLatLng(List<LngAndLatModel> tps, int color, int width) {
        PathConfig path = null;
        if (tps != null && !tps.isEmpty()) {
            for (LngAndLatModel tp : tps) {//LngAndLatModel是自己构建的数据模型方便用户获取相关值
                if (path == null) {
                    path = new PathConfig(new ArrayList<LatLng>(), width, color);
                }
                path.points.add(new LatLng(tp.getLat(), tp.getLng()));
            }
        }
        return path;
    }

    /**
     * 添加一条轨迹
     */
    public Polyline addAPath(PathConfig path) {
        Polyline polyline = aMap.addPolyline(new PolylineOptions()
                .width(path.lineWidth)
                .color(path.lineColor)
                .visible(true)
                .geodesic(true)
                .addAll(path.points));
        return polyline;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();/*生命周期操作*/
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();/*生命周期操作*/
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();/*生命周期操作*/
    }


}
