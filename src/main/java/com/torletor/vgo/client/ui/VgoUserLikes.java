/*
 * Shows the likes fetched from the server as toggleable tags in a flow layout, lets the user pick
 * some and saves the choice back. initData loads the stored user and the enter_flag extra, then
 * getHttpLike fetches the likes and initChildViews builds one CheckedTextView per like, kept in
 * selectLikes in the same order as vgoLikes. Tapping the menu button runs collectSelectedLikes to
 * fill saveLike with ids, and then postHttpLike sends it. On a 200 status, enter_flag 1 returns
 * the chosen likes as JSON to the caller, while enter_flag 0 stores them with the user and moves
 * to VgoMain.
 */
package com.torletor.vgo.client.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.alibaba.fastjson.JSON;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.HttpMessageData;
import com.torletor.vgo.client.domain.VgoLikeBean;
import com.torletor.vgo.client.domain.VgoSaveLikeBean;
import com.torletor.vgo.client.domain.VgoUserBean;
import com.torletor.vgo.client.ui.widget.XCFlowLayout;
import com.torletor.vgo.client.utils.UIHelper;
import com.torletor.vgo.client.utils.jsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.vgo.kjframe.KJHttp;
import org.vgo.kjframe.http.HttpCallBack;
import org.vgo.kjframe.http.HttpConfig;
import org.vgo.kjframe.http.HttpParams;
import org.vgo.kjframe.ui.BindView;
import org.vgo.kjframe.ui.ViewInject;

public class VgoUserLikes extends TitleBarActivity {

    /**
     * Built in initData and null until then, so both requests depend on initData having run first.
     */
    private KJHttp kjh = null;

    private VgoUserBean vgoUserBean = null;

    private VgoSaveLikeBean saveLike = null;

    private List<VgoLikeBean> vgoLikes = null;

    /**
     * Taken from the launching intent. With 0 the back button is hidden, the server message is
     * toasted and a save ends at VgoMain; with 1 the stored likes are pre-checked and a save
     * returns the selection through setResult.
     */
    private int enter_flag = 0;

    /**
     * Holds one view per entry of vgoLikes at the same index; collectSelectedLikes and the click
     * handler both rely on this position match.
     */
    private List<CheckedTextView> selectLikes = new ArrayList<CheckedTextView>();

    @BindView(id = R.id.flowlayout)
    private XCFlowLayout like_menu;

    public void getHttpLike() {
        final HttpParams params = new HttpParams();
        params.put("token", vgoUserBean.getToken());
        params.put("dataType", 0);
        kjh.post("https://interface.service.example/User/GetLike", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> headers, byte[] t) {
                        if (t != null) {
                            String str = new String(t);
                            HttpMessageData<Object> httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
                            if (httpMessage != null && httpMessage.getRes() != null) {
                                // The res payload is turned back into a JSON string so that it can
                                // be parsed as a list of VgoLikeBean.
                                String json = httpMessage.getRes().toString();
                                // Kept in the field so that postHttpLike can map the saved ids
                                // back to full beans.
                                vgoLikes = jsonUtil.getObjects(json, VgoLikeBean.class);
                                initChildViews(vgoLikes);
                            } else {
                                ViewInject.toast(VgoUserLikes.this, "数据异常出错！");
                            }
                        } else {
                            ViewInject.toast(VgoUserLikes.this, "获取喜好失败！");
                        }
                    }
                });
    }

    public void postHttpLike() {
        final HttpParams params = new HttpParams();
        String reqJson = JSON.toJSONString(saveLike);
        params.put("token", vgoUserBean.getToken());
        params.put("request", reqJson);
        kjh.post("https://interface.service.example/User/SaveLike", params,
                new HttpCallBack() {
                    @Override
                    public void onSuccess(Map<String, String> headers, byte[] t) {
                        if (t != null) {
                            String str = new String(t);
                            HttpMessageData httpMessage = jsonUtil.getObject(str, HttpMessageData.class);
                            // The server message is shown only in the enter_flag 0 flow; in flag 1
                            // the screen closes without a toast.
                            if (enter_flag == 0 && httpMessage != null) {
                                ViewInject.toast(httpMessage.getMsg());
                            }
                            // 保存成功才记下喜好并离开，失败时留在本页
                            if (httpMessage != null && httpMessage.getStatus() == 200) {
                                List<VgoLikeBean> vgoSelectLikes = null;
                                if (vgoLikes != null && vgoLikes.size() > 0) {
                                    vgoSelectLikes = new ArrayList<VgoLikeBean>();
                                    if (saveLike != null) {
                                        List<Integer> selectIds = saveLike.getLike();
                                        // The outer loop over the selected ids keeps saveLike's
                                        // order, which follows the display order, and the break
                                        // keeps only the first bean with a matching id. If
                                        // vgoLikes is null or empty, vgoSelectLikes stays null,
                                        // and that null is what gets returned or stored.
                                        for (int selectID : selectIds) {
                                            for (VgoLikeBean vgoLikeBean : vgoLikes) {
                                                if (vgoLikeBean.getId() == selectID) {
                                                    vgoSelectLikes.add(vgoLikeBean);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                                if (enter_flag == 1) {
                                    // The caller receives the chosen beans as a JSON array under
                                    // the "selectlikes" extra.
                                    String selectLikes = JSON.toJSONString(vgoSelectLikes);
                                    Intent intent = new Intent();
                                    intent.putExtra("selectlikes", selectLikes);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                } else {
                                    // Replaces the user's likes, then persists both the list and
                                    // the whole user before leaving for VgoMain.
                                    vgoUserBean.setLike(vgoSelectLikes);
                                    UIHelper.saveVgoUserLikes(aty, vgoUserBean.getLike());
                                    UIHelper.saveVgoUser(aty, vgoUserBean);
                                    skipActivity(aty, VgoMain.class);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Rebuilds saveLike's id list from scratch, pairing the i-th view with the i-th like. For
     * example, with views 0 and 2 checked, the ids of vgoLikes.get(0) and vgoLikes.get(2) are
     * added in that order.
     */
    private void collectSelectedLikes() {
        int i = 0;
        // Clearing first keeps repeated saves from piling up ids from earlier taps.
        saveLike.getLike().clear();
        if (vgoLikes != null) {
            for (CheckedTextView checkedTextView : selectLikes) {
                if (checkedTextView.isChecked()) {
                    saveLike.getLike().add(vgoLikes.get(i).getId());
                }
                i++;
            }
        }
    }

    private int selectSportItemCount() {
        int i = 0;
        for (CheckedTextView checkedTextView : selectLikes) {
            if (checkedTextView.isChecked()) {
                i++;
            }
        }
        return i;
    }

    @SuppressLint("NewApi")
    private void selectLikeState(int id) {
        // Counts before this tap. An unchecked tag is ignored once more than five are checked, so
        // at most six can be selected: with total 5 the tag is checked and total becomes 6, and
        // with total 6 the tap does nothing.
        int total = selectSportItemCount();
        if (!selectLikes.get(id).isChecked()) {
            if (total > 5) {
                return;
            } else {
                total++;
                selectLikes.get(id).setChecked(true);
                selectLikes.get(id).setBackground(getResources().getDrawable(R.drawable.button_tv_like_press_bg));
            }
        } else {
            total--;
            selectLikes.get(id).setChecked(false);
            selectLikes.get(id).setBackground(getResources().getDrawable(R.drawable.button_tv_like_bg));
        }

        // The save button stays visible only while at least one tag is checked after this tap.
        if (total <= 0) {
            mImgMenu.setEnabled(false);
            mImgMenu.setVisibility(View.GONE);
        } else {
            mImgMenu.setEnabled(true);
            mImgMenu.setVisibility(View.VISIBLE);
        }

    }

    @SuppressLint("NewApi")
    private void initChildViews(List<VgoLikeBean> vgoLikes) {
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so each tag gets 10 px on every side.
        lp.setMargins(10, 10, 10, 10);
        for (int i = 0; i < vgoLikes.size(); i++) {
            CheckedTextView view = new CheckedTextView(this);
            // The view id is its index, so v.getId() in the click handler indexes selectLikes
            // directly.
            view.setId(i);
            view.setText(vgoLikes.get(i).getTitle());
            view.setTextColor(Color.WHITE);
            view.setBackground(getResources().getDrawable(
                    R.drawable.button_tv_like_bg));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLikeState(v.getId());
                }
            });
            like_menu.addView(view, lp);
            selectLikes.add(view);
        }
        // enter_flag 为 1 时，标出用户已保存的喜好
        if (enter_flag == 1) {
            List<VgoLikeBean> vgoUserLikes = UIHelper.getVgoUserLikes(aty);
            if (vgoUserLikes != null) {
                for (VgoLikeBean vgoLikeBean : vgoUserLikes) {
                    for (CheckedTextView viewSport : selectLikes) {
                        // Stored likes are matched by title rather than id, and only the first
                        // view with that title is checked.
                        if (viewSport.getText().toString().equals(vgoLikeBean.getTitle())) {
                            viewSport.setChecked(true);
                            viewSport.setBackground(getResources().getDrawable(R.drawable.button_tv_like_press_bg));
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mTvTitle.setText(R.string.str_userlike);
        // In the flag 0 flow the user cannot go back, and the save button stays hidden until a tag
        // is picked.
        if (enter_flag == 0) {
            mImgBack.setVisibility(View.GONE);
            mImgMenu.setEnabled(false);
            mImgMenu.setVisibility(View.GONE);
        }
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        switch (v.getId()) {
            case R.id.tv_title:
                skipActivity(this, VgoEnterPage.class);
                break;
        }
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.vgo_choicelikes);
    }

    @Override
    public void initWidget() {
        super.initWidget();
    }

    @Override
    public void initData() {
        super.initData();
        // 放开主线程的 StrictMode 限制
        if (Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        HttpConfig config = new HttpConfig();
        config.cacheTime = 0;
        kjh = new KJHttp(config);
        // A missing extra defaults to 0.
        enter_flag = getIntent().getIntExtra("enter_flag", 0);
        saveLike = new VgoSaveLikeBean();
        vgoUserBean = UIHelper.getVgoUser(this);
        // The stored user supplies the uid here and the token for both requests, so it must
        // already be saved before this screen opens.
        saveLike.setUid(vgoUserBean.getUid());
        getHttpLike();
    }

    @Override
    protected void onBackClick() {
        super.onBackClick();
        // Back from the flag 0 flow goes on to VgoMain, while flag 1 finishes without setting a
        // result.
        if (enter_flag == 0) {
            skipActivity(aty, VgoMain.class);
        } else {
            finish();
        }
    }

    @Override
    protected void onMenuClick() {
        super.onMenuClick();
        // Must run before the post, because postHttpLike serializes saveLike exactly as it stands.
        collectSelectedLikes();
        postHttpLike();
    }
}
