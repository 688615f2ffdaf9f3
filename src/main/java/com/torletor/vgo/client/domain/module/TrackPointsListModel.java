/*
 * Serializable holder for one segment of a track as a list of coordinates, starting out as an
 * empty ArrayList.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹点列表数据实体类
 */
public class TrackPointsListModel implements Serializable {


    private static final long serialVersionUID = -4052664167169330318L;


    List<LngAndLatModel>  lngAndLatModels = new ArrayList<LngAndLatModel>();



    public List<LngAndLatModel> getLngAndLatModels() {
        return lngAndLatModels;
    }

    /**
     * Swaps in the caller's list reference, so later changes to that list show through here; null
     * replaces the default empty list.
     */
    public void setLngAndLatModels(List<LngAndLatModel> lngAndLatModels) {
        this.lngAndLatModels = lngAndLatModels;
    }
}
