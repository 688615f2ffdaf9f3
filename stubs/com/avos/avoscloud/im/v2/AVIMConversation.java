// Stands in for LeanCloud's instant-messaging SDK (com.avos.avoscloud.im.v2): a conversation, kept in memory in the app's process.
package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A conversation as one client sees it: its members and attributes, and the messages sent to it.
 * A message sent is kept with the conversation and handed to the registered message handler of
 * every other member whose client is open. Conversations the app's backend makes are known by
 * their id alone, so the first use of an unknown id opens it; the backend puts members into it
 * with addMember.
 */
public class AVIMConversation {

	static final class Record {
		final String id;
		final List<String> members = new ArrayList<String>();
		final Map<String, Object> attributes = new HashMap<String, Object>();
		final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();

		Record(String id) {
			this.id = id;
		}
	}

	private static final Map<String, Record> records = new LinkedHashMap<String, Record>();

	private final AVIMClient client;
	private final Record record;

	AVIMConversation(AVIMClient client, Record record) {
		this.client = client;
		this.record = record;
	}

	static synchronized void reset() {
		records.clear();
	}

	static synchronized Record record(String id) {
		Record record = records.get(id);
		if (record == null) {
			record = new Record(id);
			records.put(id, record);
		}
		return record;
	}

	static synchronized String create(String clientId, List<String> members, String name,
			Map<String, Object> attributes, boolean isUnique) {
		HashSet<String> all = new HashSet<String>(members);
		all.add(clientId);
		if (isUnique) {
			for (Record record : records.values()) {
				if (new HashSet<String>(record.members).equals(all)) {
					return record.id;
				}
			}
		}
		Record record = record(UUID.randomUUID().toString().replace("-", "").substring(0, 24));
		record.members.addAll(all);
		record.attributes.putAll(attributes);
		return record.id;
	}

	/** The app's backend puts the client into the conversation (on the service, through its REST API). */
	public static synchronized void addMember(String conversationId, String clientId) {
		Record record = record(conversationId);
		if (!record.members.contains(clientId)) {
			record.members.add(clientId);
		}
	}

	static AVIMException notOpen() {
		return new AVIMException(0, "client not open");
	}

	public String getConversationId() {
		return record.id;
	}

	public List<String> getMembers() {
		synchronized (AVIMConversation.class) {
			return new ArrayList<String>(record.members);
		}
	}

	public Object getAttribute(String key) {
		synchronized (AVIMConversation.class) {
			return record.attributes.get(key);
		}
	}

	/** The client's user becomes a member. */
	public void join(AVIMConversationCallback callback) {
		addMembers(Arrays.asList(client.getClientId()), callback);
	}

	public void addMembers(List<String> memberIds, final AVIMConversationCallback callback) {
		if (client.isOpen()) {
			synchronized (AVIMConversation.class) {
				for (String id : memberIds) {
					if (!record.members.contains(id)) {
						record.members.add(id);
					}
				}
			}
		}
		done(callback);
	}

	public void kickMembers(List<String> memberIds, final AVIMConversationCallback callback) {
		if (client.isOpen()) {
			synchronized (AVIMConversation.class) {
				record.members.removeAll(memberIds);
			}
		}
		done(callback);
	}

	private void done(final AVIMConversationCallback callback) {
		final AVIMException e = client.isOpen() ? null : notOpen();
		AVIMClient.post(() -> callback.done(e));
	}

	/** Sends the message from the client's user; it is given its id, sender and time. */
	public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
		if (client.isOpen()) {
			message.messageId = UUID.randomUUID().toString();
			message.from = client.getClientId();
			message.conversationId = record.id;
			message.timestamp = System.currentTimeMillis();
			List<String> members;
			synchronized (AVIMConversation.class) {
				record.messages.add(message);
				members = new ArrayList<String>(record.members);
			}
			for (String member : members) {
				final AVIMClient to = member.equals(message.from) ? null : AVIMClient.openClient(member);
				final AVIMMessageHandler handler = AVIMMessageManager.getHandler();
				if (to != null && handler != null) {
					AVIMClient.post(() -> handler.onMessage(message, to.getConversation(record.id), to));
				}
			}
		}
		done(callback);
	}

	/** The last limit messages, oldest first. */
	public void queryMessages(int limit, final AVIMMessagesQueryCallback callback) {
		final List<AVIMMessage> messages;
		synchronized (AVIMConversation.class) {
			messages = new ArrayList<AVIMMessage>(record.messages.subList(
					Math.max(0, record.messages.size() - limit), record.messages.size()));
		}
		final AVIMException e = client.isOpen() ? null : notOpen();
		AVIMClient.post(() -> callback.done(e == null ? messages : null, e));
	}
}
