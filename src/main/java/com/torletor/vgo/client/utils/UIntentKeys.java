/*
 * Collects the string keys that screens use to pass chat, web view, device check, conversation,
 * check-in, group and sport data. The first five are final constants. All the others are plain
 * static fields, so any code can reassign them, and a writer and a reader then agree on a key only
 * if both see the same value.
 */
package com.torletor.vgo.client.utils;

public class UIntentKeys {

    public static final String CHAT_ROOM_MESSAGE_UNIQUETOKEN="MessageUniqueToken";
    public static final String CHAT_ROOM_MESSAGE_FILE_URL="MessageFileUrl";
    public static final String WEB_VIEW_TITLE_NAME = "web_view_tile_name";
    public static final String WEB_VIEW_URL_STRING = "web_view_url_string";
    public static final String DEVICE_CHECK_LINE_AND_CDB = "device_check_line_and_cdb";
    /**
     * Unlike the constants above, this field and every one after it is not final, so its value can
     * be changed at runtime.
     */
    public static String LcConversationTeam = "TeamConvertion";
    public static String LcConversationEncourage = "EncourageConvertionId";
    public static String LcConversationTogether = "TogetherConvertionId";
    public static String LcConversationReply = "ReplyConvertionId";
    public static String leanCloudSessionToken = "sessionToken";
    public static String leanCloudGroupId = "leanCloudGroupId";
    public static String LocationSportCaptruePath = "locationSportCaptruePath";
    public static String LocationSportSelectType = "LocationSportSelectType";
    public static String CheckInSportActivityId = "SportActivityId";
    public static String CheckInState = "CheckInState";
    public static String isActivityFinsih = "isActivityFinsih";
    /**
     * The value "activityId" differs from the "SportActivityId" used by CheckInSportActivityId, so
     * the two keys do not overwrite each other.
     */
    public static String CheckInActivityId = "activityId";
    public static String GroupId = "groupId";
    public static String ConversationId = "ConverstationId";
    public static String GroupActivityDetailModul = "groupActivityDetailModul";
    public static String GroupMessageDetail = "groupMessageDetail";
    public static String SportTrackDetailSportId = "SportTrackDetailSportId";
    public static String ActivityGroupContent = "ActivityGroupContent";
    public static String SportInfoTotalDistance = "SportInfoTotalDistance";
    /**
     * The stored text differs from the field name: SportInfoTotalTime holds
     * "SportInfoDistanceTotalTime". Match keys through the field, not by retyping the name.
     */
    public static String SportInfoTotalTime = "SportInfoDistanceTotalTime";
    public static String SportInfoTotalSpeed = "SportInfoDistanceSpeed";
    public static String SportRestartActivity = "SportRestartActivity";
    public static String SportRestartInfo = "SportRestartInfo";

}
