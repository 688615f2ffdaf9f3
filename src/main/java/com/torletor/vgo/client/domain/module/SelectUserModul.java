/*
 * Pairs a user's messaging client id with the numeric uid, so code can go from one identifier to
 * the other. Both start unset, null and 0, until their setters run.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;

public class SelectUserModul implements Serializable {

    private static final long serialVersionUID = 405996619614654025L;
    private String leancloudClientId; //leancloud id
    private int uid;
    public String getLeancloudClientId() {
        return leancloudClientId;
    }
    public void setLeancloudClientId(String leancloudClientId) {
        this.leancloudClientId = leancloudClientId;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    
}
