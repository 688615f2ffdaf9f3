// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): the client of one user, in memory in the app's process.
package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The messaging client of one client id (a user's objectId). Messages reach a client while it is
 * open; callbacks run on the main thread, as the service's answers would.
 */
public class AVIMClient {

	private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();

	private final String clientId;
	private boolean open;
	private final Map<String, AVIMConversation> conversations = new HashMap<String, AVIMConversation>();

	private AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	public static synchronized void reset() {
		clients.clear();
		AVIMConversation.reset();
		AVIMMessageManager.registerDefaultMessageHandler(null);
	}

	public static synchronized AVIMClient getInstance(String clientId) {
		AVIMClient client = clients.get(clientId);
		if (client == null) {
			client = new AVIMClient(clientId);
			clients.put(clientId, client);
		}
		return client;
	}

	/** The client of this id when it is open, else null. */
	static synchronized AVIMClient openClient(String clientId) {
		AVIMClient client = clients.get(clientId);
		return client != null && client.open ? client : null;
	}

	public String getClientId() {
		return clientId;
	}

	public void open(final AVIMClientCallback callback) {
		setOpen(true);
		post(() -> callback.done(this, null));
	}

	public void close(final AVIMClientCallback callback) {
		setOpen(false);
		post(() -> callback.done(this, null));
	}

	private void setOpen(boolean open) {
		synchronized (AVIMClient.class) {
			this.open = open;
		}
	}

	boolean isOpen() {
		synchronized (AVIMClient.class) {
			return open;
		}
	}

	public synchronized AVIMConversation getConversation(String conversationId) {
		AVIMConversation conversation = conversations.get(conversationId);
		if (conversation == null) {
			conversation = new AVIMConversation(this, AVIMConversation.record(conversationId));
			conversations.put(conversationId, conversation);
		}
		return conversation;
	}

	/**
	 * A conversation of this client with the members; isUnique gives back the one that already
	 * has exactly these members, if any.
	 */
	public void createConversation(List<String> members, String name, Map<String, Object> attributes,
			boolean isTransient, boolean isUnique, final AVIMConversationCreatedCallback callback) {
		if (!isOpen()) {
			post(() -> callback.done(null, AVIMConversation.notOpen()));
			return;
		}
		final String id = AVIMConversation.create(clientId, members, name, attributes, isUnique);
		post(() -> callback.done(getConversation(id), null));
	}

	static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
