/*
 * Serializable container for a track's segments, kept as a list of point lists that grows as
 * segments are added.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 用来记录每一次 运动中暂停 记录的轨迹 记录
 * 由多个 list 组成
 */
public class TrackSeparateListModel implements Serializable {

    private static final long serialVersionUID = -6589779345870823430L;

    /**
     * The field has the same name as its element type; in this class the bare name refers to the
     * field.
     */
    private List<TrackPointsListModel> TrackPointsListModel = new ArrayList<TrackPointsListModel>();

    public List<TrackPointsListModel> getTrackPointsListModel() {
        return TrackPointsListModel;
    }

    public void setTrackPointsListModel(List<TrackPointsListModel> trackPointsListModel) {
        // Appends every element of the argument to the existing list instead of replacing it; a
        // null argument makes addAll throw NullPointerException.
        TrackPointsListModel.addAll(trackPointsListModel);
    }
}
