/*
 * Groups one month's distance summary with the list of track records belonging to it. Its fields
 * are public, so they can be read and set directly as well as through the accessors.
 */
package com.torletor.vgo.client.domain.module;

import java.util.ArrayList;
import java.util.List;

public class VgoSportHistoryListBean {


    public vgoSportTrackMonthBean  monthBeans;
    public List<VgoSportTrackBean>  vgoSportTrackList = new ArrayList<VgoSportTrackBean>();

    public vgoSportTrackMonthBean getMonthBeans() {
        return monthBeans;
    }

    public void setMonthBeans(vgoSportTrackMonthBean monthBeans) {
        this.monthBeans = monthBeans;
    }

    public List<VgoSportTrackBean> getVgoSportTrackList() {
        return vgoSportTrackList;
    }

    public void setVgoSportTrackList(List<VgoSportTrackBean> vgoSportTrackList) {
        this.vgoSportTrackList = vgoSportTrackList;
    }
}
