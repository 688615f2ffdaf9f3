/*
 * Shows location messages as text in a bubble and reports taps through the default EventBus.
 * initView adds the layout, sets the side-dependent background on the whole contentLayout and
 * registers one click listener. bindData fills the text only for location-type messages.
 */
package com.avoscloud.leanchatlib.holderview;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.chat.service.event.LocationItemClickEvent;
import com.torletor.vgo.client.R;

import de.greenrobot.event.EventBus;

public class ChatItemLocationHolder extends ChatItemHolder {
    protected TextView contentView;

    public ChatItemLocationHolder(Context context, View convertView, boolean isLeft) {
        super(context, convertView, isLeft);
        initView(context, convertView, isLeft);
    }

    @Override
    public void initView(Context context, View convertView, final boolean isLeft) {
        super.initView(context, convertView, isLeft);
        contentLayout.addView(View.inflate(context, R.layout.chat_item_location, null));
        contentView = (TextView) convertView.findViewById(R.id.locationView);
        contentLayout.setBackgroundResource(isLeft ?
                R.drawable.text_talk_bg : R.drawable.chat_right_qp);
        // The listener reads the holder's message field when tapped, not when it is set, so it
        // posts whichever message was bound most recently.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocationItemClickEvent event = new LocationItemClickEvent();
                event.message = message;
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void bindData(ChatRoomInfo locMsg, int postion, Context mContext) {
        super.bindData(locMsg, postion, mContext);
        AVIMReservedMessageType msgType = AVIMReservedMessageType.getAVIMReservedMessageType(locMsg.getChatRoomMessageType());
        // Other message types leave the text as it was, since no else branch clears it.
        if(msgType == AVIMReservedMessageType.LocationMessageType){
            contentView.setText(locMsg.getChatRoomText());
        }
    }
}
