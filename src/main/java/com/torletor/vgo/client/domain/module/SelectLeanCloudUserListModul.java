/*
 * Groups a conversation id and a group id with the list of selected users, each of which pairs a
 * client id with a uid. It is Serializable, which holds only if the list stored in userList is a
 * serializable type.
 */
package com.torletor.vgo.client.domain.module;

import java.io.Serializable;
import java.util.List;

public class SelectLeanCloudUserListModul implements Serializable {

    private static final long serialVersionUID = -6646473533136854761L;

    private String conversationId;
    private int groupId;
    /**
     * Null until set. The getter returns the stored list itself, not a copy.
     */
    private List<SelectUserModul> userList;

    public String getConversationId() {
        return conversationId;
    }
    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }
    public int getGroupId() {
        return groupId;
    }
    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
    public List<SelectUserModul> getUserList() {
        return userList;
    }
    public void setUserList(List<SelectUserModul> userList) {
        this.userList = userList;
    }
}
