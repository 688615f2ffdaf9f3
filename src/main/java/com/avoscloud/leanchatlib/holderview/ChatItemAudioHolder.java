/*
 * Binds audio chat messages to a PlayButton. Construction adds the audio layout and picks a left
 * or right bubble background. bindData runs the base binding first, then sets the button's side
 * from whether the sender is the current user and points it at a local path derived from the
 * message id. It then requests an asynchronous download of the audio URL into that same path.
 */
package com.avoscloud.leanchatlib.holderview;

import android.content.Context;
import android.view.View;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.leanchatlib.controller.MessageHelper;
import com.avoscloud.leanchatlib.utils.LocalCacheUtils;
import com.avoscloud.leanchatlib.view.PlayButton;
import com.torletor.vgo.client.R;

/**
 * View holder for audio chat items. The audio layout is appended into the base holder's
 * contentLayout, and one PlayButton carries the bubble background and the file path.
 */
public class ChatItemAudioHolder extends ChatItemHolder {
    protected PlayButton playButton;

    public ChatItemAudioHolder(Context context, View convView, boolean isLeft) {
        super(context, convView, isLeft);
        initView(context, convView, isLeft);
    }

    @Override
    public void initView(Context context, View convertView, boolean isLeft) {
        super.initView(context, convertView, isLeft);
        // Must follow super.initView, which supplies contentLayout; playBtn can only be found on
        // convertView once this layout is attached to it.
        contentLayout.addView(View.inflate(context, R.layout.chat_item_audio, null));
        playButton = (PlayButton) convertView.findViewById(R.id.playBtn);
        if (isLeft) {
            playButton.setBackgroundResource(R.drawable.text_talk_bg);
        } else {
            playButton.setBackgroundResource(R.drawable.chat_right_qp);
        }
    }

    @Override
    public void bindData(ChatRoomInfo audioMessage, int postion, Context context) {
         super.bindData(audioMessage, postion, context);
        AVIMReservedMessageType msgType = AVIMReservedMessageType.getAVIMReservedMessageType(message.getChatRoomMessageType());
        if(msgType == AVIMReservedMessageType.AudioMessageType){
            playButton.setLeftSide(!MessageHelper.isFromMe(audioMessage));
            playButton.setPath(MessageHelper.getFilePathByMessageId(audioMessage.getChatRoomMessageId()));
            // A null in either value skips the download, because the URL is the source and the
            // message id names the target file.
            if(audioMessage.getChatRoomAudioUrl() != null && audioMessage.getChatRoomMessageId() != null){
                LocalCacheUtils.downloadFileAsync(audioMessage.getChatRoomAudioUrl(), MessageHelper.getFilePathByMessageId(audioMessage.getChatRoomMessageId()));
            }
        }
        }
    }
