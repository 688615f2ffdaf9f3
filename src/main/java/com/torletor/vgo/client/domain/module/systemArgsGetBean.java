/*
 * Serializable holder for values fetched from the server: a bulletin and a group client id string.
 * Both start as null until a caller sets them.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;

/**
 * 从后台获取数据
 *
 */

public class systemArgsGetBean implements Serializable {


    private static final long serialVersionUID = 2776600002424720680L;

    private BulletinModul bulletin;
    private String groupLeancloudClientId;

    public BulletinModul getBulletin() {
        return bulletin;
    }

    public void setBulletin(BulletinModul bulletin) {
        this.bulletin = bulletin;
    }

    public String getGroupLeancloudClientId() {
        return groupLeancloudClientId;
    }

    public void setGroupLeancloudClientId(String groupLeancloudClientId) {
        this.groupLeancloudClientId = groupLeancloudClientId;
    }
}
