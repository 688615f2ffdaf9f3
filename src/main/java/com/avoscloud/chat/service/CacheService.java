package com.avoscloud.chat.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The LeanCloud users and conversations the app has fetched, by id.
 */
public class CacheService {
    private static Map<String, AVUser> cachedUsers = new ConcurrentHashMap<String, AVUser>();
    private static Map<String, AVIMConversation> cachedConvs = new ConcurrentHashMap<String, AVIMConversation>();

    public static void registerUser(AVUser user) {
        cachedUsers.put(user.getObjectId(), user);
    }

    public static void registerUsers(List<AVUser> users) {
        for (AVUser user : users) {
            registerUser(user);
        }
    }

    /** The users with these objectIds (blocking: call it off the main thread). */
    public static List<AVUser> findUsers(List<String> ids) throws AVException {
        return AVUser.getQuery().whereContainedIn("objectId", ids).find();
    }

    /** The user, from the cache or else found and cached; null when LeanCloud has none. */
    public static AVUser findUser(String id) {
        if (!cachedUsers.containsKey(id)) {
            try {
                registerUsers(findUsers(Arrays.asList(id)));
            } catch (AVException e) {
                e.printStackTrace();
            }
        }
        return cachedUsers.get(id);
    }

    public static AVIMConversation lookupConv(String convid) {
        return cachedConvs.get(convid);
    }

    public static void registerConv(AVIMConversation conversation) {
        cachedConvs.put(conversation.getConversationId(), conversation);
    }

    /**
     * Caches the signed-in user's conversations of these ids, for lookupConv, and then calls
     * the callback on the calling thread.
     */
    public static void cacheConvs(List<String> ids, AVIMConversationCallback callback) throws AVException {
        AVIMClient client = AVIMClient.getInstance(AVUser.getCurrentUser().getObjectId());
        for (String id : ids) {
            registerConv(client.getConversation(id));
        }
        callback.done(null);
    }
}
