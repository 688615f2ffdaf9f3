/*
 * Backs a chat list view. Each ChatRoomInfo in datas maps to one of ten view types, chosen by its
 * message type and by whether MessageHelper.isFromMe reports it as sent from this side. getView
 * inflates a left base layout for incoming messages and a right one for outgoing messages, then
 * attaches the matching holder. A new view is bound through the holder's constructor or bindData
 * and keeps the holder as its tag. A recycled view reuses that tag and is only rebound. add,
 * refreshOnSuccess and refreshOnMidddle change datas and then call notifyDataSetChanged. The two
 * static helpers format timestamps and test for time gaps.
 */
package com.avoscloud.leanchatlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.holderview.ChatItemAudioHolder;
import com.avoscloud.leanchatlib.holderview.ChatItemHolder;
import com.avoscloud.leanchatlib.holderview.ChatItemImageHolder;
import com.avoscloud.leanchatlib.holderview.ChatItemLocationHolder;
import com.avoscloud.leanchatlib.holderview.ChatItemTextHolder;
import com.avoscloud.leanchatlib.model.ConversationType;
import com.avoscloud.leanchatlib.view.PlayButton;
import com.torletor.vgo.client.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.ocpsoft.prettytime.PrettyTime;

public class ChatMessageAdapter extends BaseAdapter {

    /**
     * Set only by the two-argument constructor, and stays null otherwise.
     */
    private ConversationType conversationType;
    /**
     * Static, so one PrettyTime instance is shared by every adapter and used for relative
     * timestamp text.
     */
    private static PrettyTime prettyTime = new PrettyTime();
    private Context context;
    /**
     * Starts as an empty list. setDatas swaps in the caller's own list, and getDatas returns the
     * live list, so changes made from outside show up after the next notifyDataSetChanged.
     */
    private List<ChatRoomInfo> datas = new ArrayList<ChatRoomInfo>();
    private ChatItemHolder.ClickListener clickListener;
    /**
     * Ten, one for each MsgViewType constant. getViewTypeCount reports this number, and every
     * value getItemViewType returns must stay below it.
     */
    private int msgViewTypes = MsgViewType.values().length;

    /**
     * context is used for every inflate in getView and is handed to each holder.
     */
    public ChatMessageAdapter(Context context) {
        this.context = context;
    }

    public ChatMessageAdapter(Context context, ConversationType conversationType) {
        this.context = context;
        this.conversationType = conversationType;
    }

    public List<ChatRoomInfo> getDatas() {
        return datas;
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must trigger the redraw.
     */
    public void setDatas(List<ChatRoomInfo> datas) {
        this.datas = datas;
    }

    /**
     * Timestamps less than 86,400,000 ms (24 hours) before now get relative text from PrettyTime.
     * Older ones, for example 30 hours back, are formatted as month-day plus 24-hour clock time in
     * the default time zone. A future timestamp gives a negative difference, so it also takes the
     * relative branch.
     */
    public static String millisecsToDateString(long timestamp) {
        String result = null;
        Date now = new Date();
        boolean today = now.getTime() - timestamp < 24 * 60 * 60 * 1000L;
        if (today) {
            result = prettyTime.format(new Date(timestamp));
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            result = sdf.format(new Date(timestamp));
        }
        return result;
    }

    /**
     * True only when time is more than 180,000 ms (3 minutes) after lastTime. For example,
     * lastTime 0 and time 180,001 give true. A gap of exactly 180,000 ms, or a lastTime later than
     * time, gives false.
     */
    public static boolean haveTimeGap(long lastTime, long time) {
        long timeGap = time - lastTime;
        if (timeGap > 3 * 60 * 1000) {
            return true;
        } else {
            return false;
        }
    }

    public void setClickListener(ChatItemHolder.ClickListener listener) {
        clickListener = listener;
    }

    /**
     * Converts the message's type code through AVIMReservedMessageType into a MsgViewType number.
     * It picks the Come variant when isComeMsg is true and the To variant otherwise. getView
     * switches on these same numbers, so both methods must agree.
     */
    @Override
    public int getItemViewType(int position) {
        ChatRoomInfo msg = datas.get(position);
        boolean isComMsg = isComeMsg(msg);
        AVIMReservedMessageType type = AVIMReservedMessageType.getAVIMReservedMessageType(msg.getChatRoomMessageType());
        MsgViewType viewType = null;

        switch (type) {
            case TextMessageType:
                String messageText = msg.getChatRoomText();
                // Null or empty text is shown as plain text. This check also keeps the contains
                // calls below away from a null string.
                if (null == messageText || messageText.equals("")) {
                    viewType = isComMsg ? MsgViewType.ComeText : MsgViewType.ToText;
                } else {
                    // Text holding all three substrings isJSON, bulletin and messageType becomes a
                    // team text. The test looks only at substrings, so any text containing all
                    // three words takes this route.
                    if (messageText.contains("isJSON")
                            && messageText.contains("bulletin")
                            && messageText.contains("messageType")) {
                        viewType = isComMsg ? MsgViewType.ComeTeamText : MsgViewType.ToTeamText;
                    } else {
                        viewType = isComMsg ? MsgViewType.ComeText : MsgViewType.ToText;
                    }
                }
                break;
            case ImageMessageType:
                viewType = isComMsg ? MsgViewType.ComeImage : MsgViewType.ToImage;
                break;
            case AudioMessageType:
                viewType = isComMsg ? MsgViewType.ComeAudio : MsgViewType.ToAudio;
                break;
            case LocationMessageType:
                viewType = isComMsg ? MsgViewType.ComeLocation : MsgViewType.ToLocation;
                break;
            // Any other reserved message type is shown as plain text.
            default:
                viewType = isComMsg ? MsgViewType.ComeText : MsgViewType.ToText;
        }
        // Every switch branch assigns viewType, so whenever this line is reached the value is
        // between 0 and 9.
        return viewType.getValue();
    }

    @Override
    public int getViewTypeCount() {
        return msgViewTypes;
    }

    /**
     * Incoming means MessageHelper.isFromMe returned false.
     */
    boolean isComeMsg(ChatRoomInfo msg) {
        return !MessageHelper.isFromMe(msg);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * Uses the position itself as the id, so ids shift whenever items are inserted or removed
     * before it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Values 0 to 9 pair each content kind with a direction. Even values are incoming and use the
     * left layout, and odd values are outgoing and use the right layout. getView switches on these
     * raw numbers, so renumbering a constant needs the same change there.
     */
    private enum MsgViewType {
        ComeText(0),
        ToText(1),
        ComeTeamText(2),
        ToTeamText(3),
        ComeImage(4),
        ToImage(5),
        ComeAudio(6),
        ToAudio(7),
        ComeLocation(8),
        ToLocation(9);

        int value;

        MsgViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Computes the view type again for this position. ListView only hands back a convertView that
     * was created for the same view type, so the tag cast in the recycle branch matches the holder
     * built in the creation branch.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatRoomInfo msg = datas.get(position);
        int msgViewtype = getItemViewType(position);

        // New view: inflate the side-specific base layout with no parent, build the holder, give
        // it the click listener, and store it as the tag for later reuse.
        if (null == convertView) {
            ChatItemTextHolder mChatItemTextHolder;
            ChatItemImageHolder mChatItemImageHolder;
            ChatItemAudioHolder mChatItemAudioHolder;
            ChatItemLocationHolder mChatItemLocationHolder = null;
            switch (msgViewtype) {
                // For text holders, the first boolean is true for the left layout (cases 0 and 2).
                // The second boolean is true only for the team variants (cases 2 and 3).
                case 0:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_left_layout, null);
                    // Text holders receive the message and position through their constructor,
                    // while the other holders get them from bindData right after construction.
                    mChatItemTextHolder = new ChatItemTextHolder(context, msg, position, convertView, true, false);
                    mChatItemTextHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemTextHolder);
                    break;
                case 1:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_right_layout, null);
                    mChatItemTextHolder = new ChatItemTextHolder(context, msg, position, convertView, false, false);
                    mChatItemTextHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemTextHolder);
                    break;
                case 2:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_left_layout, null);
                    mChatItemTextHolder = new ChatItemTextHolder(context, msg, position, convertView, true, true);
                    mChatItemTextHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemTextHolder);
                    break;
                case 3:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_right_layout, null);
                    mChatItemTextHolder = new ChatItemTextHolder(context, msg, position, convertView, false, true);
                    mChatItemTextHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemTextHolder);
                    break;
                // From here on, the boolean passed to each holder constructor is true for the left
                // (incoming) layout and false for the right one.
                case 4:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_left_layout, null);
                    mChatItemImageHolder = new ChatItemImageHolder(context, convertView, true);
                    mChatItemImageHolder.bindData(msg, position, context);
                    mChatItemImageHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemImageHolder);
                    break;
                case 5:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_right_layout, null);
                    mChatItemImageHolder = new ChatItemImageHolder(context, convertView, false);
                    mChatItemImageHolder.bindData(msg, position, context);
                    mChatItemImageHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemImageHolder);
                    break;
                case 6:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_left_layout, null);
                    mChatItemAudioHolder = new ChatItemAudioHolder(context, convertView, true);
                    mChatItemAudioHolder.bindData(msg, position, context);
                    mChatItemAudioHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemAudioHolder);
                    break;
                case 7:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_right_layout, null);
                    mChatItemAudioHolder = new ChatItemAudioHolder(context, convertView, false);
                    mChatItemAudioHolder.bindData(msg, position, context);
                    mChatItemAudioHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemAudioHolder);
                    break;
                case 8:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_left_layout, null);
                    mChatItemLocationHolder = new ChatItemLocationHolder(context, convertView, true);
                    mChatItemLocationHolder.bindData(msg, position, context);
                    mChatItemLocationHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemLocationHolder);
                    break;
                case 9:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_right_layout, null);
                    mChatItemLocationHolder = new ChatItemLocationHolder(context, convertView, false);
                    mChatItemLocationHolder.bindData(msg, position, context);
                    mChatItemLocationHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemLocationHolder);
                    break;
                default:
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_item_base_left_layout, null);
                    mChatItemTextHolder = new ChatItemTextHolder(context, msg, position, convertView, true, false);
                    mChatItemLocationHolder.bindData(msg, position, context);
                    mChatItemTextHolder.setClickListener(clickListener);
                    convertView.setTag(mChatItemTextHolder);
                    break;
            }
        } else {
            ChatItemTextHolder mChatItemTextHolder;
            ChatItemImageHolder mChatItemImageHolder;
            ChatItemAudioHolder mChatItemAudioHolder;
            ChatItemLocationHolder mChatItemLocationHolder;
            switch (msgViewtype) {
                // All four text variants share ChatItemTextHolder, so one cast covers both
                // directions and both the plain and team forms.
                case 0:
                case 1:
                case 2:
                case 3:
                    mChatItemTextHolder = (ChatItemTextHolder) convertView.getTag();
                    mChatItemTextHolder.bindData(msg, position, context);
                    break;
                // Image, audio and location each use one holder class for both directions, so the
                // same cast serves the even and odd value.
                case 4:
                case 5:
                    mChatItemImageHolder = (ChatItemImageHolder) convertView.getTag();
                    mChatItemImageHolder.bindData(msg, position, context);
                    break;
                case 6:
                case 7:
                    mChatItemAudioHolder = (ChatItemAudioHolder) convertView.getTag();
                    mChatItemAudioHolder.bindData(msg, position, context);
                    break;
                case 8:
                case 9:
                    mChatItemLocationHolder = (ChatItemLocationHolder) convertView.getTag();
                    mChatItemLocationHolder.bindData(msg, position, context);
                    break;
                default:
                    mChatItemTextHolder = (ChatItemTextHolder) convertView.getTag();
                    mChatItemTextHolder.bindData(msg, position, context);
                    break;
            }
        }
        return convertView;
    }

    /**
     * Sets all three send-status views to GONE, so they take no layout space.
     */
    private void hideStatusViews(View statusSendStart, View statusSendFailed, View statusSendSucceed) {
        statusSendFailed.setVisibility(View.GONE);
        statusSendStart.setVisibility(View.GONE);
        statusSendSucceed.setVisibility(View.GONE);
    }

    /**
     * Passes true to setLeftSide for incoming messages, and gives the button the local file path
     * that MessageHelper derives from the message id.
     */
    private void initPlayBtn(ChatRoomInfo msg, PlayButton playBtn) {
        playBtn.setLeftSide(isComeMsg(msg));
        playBtn.setPath(MessageHelper.getFilePathByMessageId(msg.getChatRoomMessageId()));
    }

    /**
     * Appends at the end and redraws. If setDatas installed a caller's list, that list grows too.
     */
    public void add(ChatRoomInfo message) {
        datas.add(message);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry at position by removing it and inserting the new message at the same
     * index, so the list length stays the same. position must be between 0 and size-1, or the list
     * throws IndexOutOfBoundsException.
     */
    public void refreshOnSuccess(ChatRoomInfo message, int position) {
        datas.remove(position);
        datas.add(position, message);
        notifyDataSetChanged();
    }

    /**
     * Removes the entry at position, so every later item moves up one index and, because getItemId
     * returns the position, also gets a new id.
     */
    public void refreshOnMidddle(ChatRoomInfo message, int position) {
        datas.remove(position);
        notifyDataSetChanged();
    }
}
