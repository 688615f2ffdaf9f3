// Stands in for LeanCloud's Java SDK (com.avos.avoscloud): its user accounts, kept in memory in the app's process.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A LeanCloud user: objectId, session token and custom fields (such as nickName and headImage).
 * The app's backend gives each of its users one account, named by its objectId (the user's
 * leancloudClientId), so the app signs in with that objectId; the first sign-in opens the account.
 */
public class AVUser {

	/** The service's accounts: objectId to the saved fields. */
	private static final Map<String, Map<String, Object>> accounts = new HashMap<String, Map<String, Object>>();
	private static AVUser currentUser;

	private String objectId;
	private String sessionToken;
	private final Map<String, Object> fields = new HashMap<String, Object>();

	public AVUser() {
	}

	static synchronized void reset() {
		accounts.clear();
		currentUser = null;
	}

	public static synchronized AVUser getCurrentUser() {
		return currentUser;
	}

	/** Signs in as the account with this objectId; it becomes the current user with a new session token. */
	public static synchronized AVUser logInWithObjectId(String objectId) {
		if (!accounts.containsKey(objectId)) {
			accounts.put(objectId, new HashMap<String, Object>());
		}
		AVUser user = account(objectId);
		user.sessionToken = UUID.randomUUID().toString().replace("-", "");
		currentUser = user;
		return user;
	}

	public static synchronized void logOut() {
		currentUser = null;
	}

	public static AVQuery<AVUser> getQuery() {
		return new AVQuery<AVUser>();
	}

	/** The accounts whose field key (objectId or a saved field) is one of values. */
	static synchronized List<AVUser> find(String key, Collection<?> values) {
		List<AVUser> users = new ArrayList<AVUser>();
		for (String id : accounts.keySet()) {
			AVUser user = account(id);
			if (values.contains("objectId".equals(key) ? id : user.get(key))) {
				users.add(user);
			}
		}
		return users;
	}

	private static AVUser account(String objectId) {
		AVUser user = new AVUser();
		user.objectId = objectId;
		user.fields.putAll(accounts.get(objectId));
		return user;
	}

	public String getObjectId() {
		return objectId;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public Object get(String key) {
		return fields.get(key);
	}

	public void put(String key, Object value) {
		fields.put(key, value);
	}

	/** Saves the fields put on this user to its account. */
	public void saveInBackground() {
		synchronized (AVUser.class) {
			accounts.get(objectId).putAll(fields);
		}
	}
}
