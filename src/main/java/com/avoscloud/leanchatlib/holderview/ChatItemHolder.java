package com.avoscloud.leanchatlib.holderview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.chat.ui.chat.ChatRoomActivity;
import com.avoscloud.leanchatlib.adapter.ChatMessageAdapter;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.utils.ImageLoaderManager;

import java.util.List;

/**
 * Base of a chat row (chat_item_base_left_layout or _right_layout): the time label, the sender's
 * head and nick, the bubble container (contentLayout) that subclasses fill, the bulletin card
 * (teamBulletinView, hidden unless a subclass shows it) and, on the right, the sending state.
 * Subclasses call initView from their constructor; the row must belong to a ChatRoomActivity.
 */
public class ChatItemHolder {
    protected Context context;
    protected boolean isLeft;
    protected ChatRoomInfo message;
    protected TextView timeView;
    protected ImageView avatarView;
    protected TextView nameView;
    protected ViewGroup contentLayout;
    protected View teamBulletinView;
    protected View progressBar;
    protected View statusFailedView;
    protected ClickListener clickListener;

    public interface ClickListener {
        /** The failed mark of a message that could not be sent was tapped. */
        void onFailButtonClick(ChatRoomInfo message);
    }

    public ChatItemHolder(Context context, View convertView, boolean isLeft) {
        this.context = context;
        this.isLeft = isLeft;
    }

    public void initView(Context context, View convertView, boolean isLeft) {
        timeView = (TextView) convertView.findViewById(R.id.chat_item_time);
        avatarView = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
        nameView = (TextView) convertView.findViewById(R.id.chat_item_name);
        contentLayout = (ViewGroup) convertView.findViewById(R.id.chat_item_content);
        teamBulletinView = convertView.findViewById(R.id.chat_item_bulletin);
        progressBar = convertView.findViewById(R.id.chat_item_progress);
        statusFailedView = convertView.findViewById(R.id.chat_item_failed);
        if (statusFailedView != null) {
            statusFailedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onFailButtonClick(message);
                }
            });
        }
    }

    /**
     * The time shows on the first row and on a row sent more than 3 minutes after the one above.
     */
    public void bindData(ChatRoomInfo msg, int position, Context context) {
        message = msg;
        long time = Long.parseLong(msg.chatRoomTimestamp);
        List<ChatRoomInfo> messages = ((ChatRoomActivity) context).getMessages();
        boolean showTime = position == 0
                || ChatMessageAdapter.haveTimeGap(Long.parseLong(messages.get(position - 1).chatRoomTimestamp), time);
        timeView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        timeView.setText(ChatMessageAdapter.millisecsToDateString(time));
        if (nameView != null) {
            nameView.setText(msg.chatRoomMessageNickName);
        }
        if (msg.chatRoomMessagAvatar != null && !msg.chatRoomMessagAvatar.equals("")) {
            ImageLoaderManager.getInstance().displayImageForHeadIcon(msg.chatRoomMessagAvatar, avatarView, 40);
        } else {
            avatarView.setImageResource(R.drawable.ic_launcher);
        }
        if (progressBar != null) {
            progressBar.setVisibility(msg.chatRoomStatus == 1 ? View.VISIBLE : View.GONE);
            statusFailedView.setVisibility(msg.chatRoomStatus == 2 ? View.VISIBLE : View.GONE);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
