/*
 * Fills the shared chat row with a picture bubble: the constructor builds the base fields, then
 * adds the image layout into the bubble, and each bind loads the message's image URL after the
 * base sets time, head and state.
 */
package com.avoscloud.leanchatlib.holderview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.avoscloud.chat.base.ChatRoomInfo;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.utils.ImageLoaderManager;

/**
 * Holder for image chat items: the picture at chatRoomImageUrl in the bubble.
 */
public class ChatItemImageHolder extends ChatItemHolder {
    protected ImageView imageView;

    public ChatItemImageHolder(Context context, View convertView, boolean isLeft) {
        super(context, convertView, isLeft);
        // The base constructor looks up no views, so initView must run here, with super.initView
        // first, because contentLayout stays null until it does.
        initView(context, convertView, isLeft);
    }

    @Override
    public void initView(Context context, View convertView, boolean isLeft) {
        super.initView(context, convertView, isLeft);
        contentLayout.addView(View.inflate(context, R.layout.chat_item_image, null));
        imageView = (ImageView) convertView.findViewById(R.id.chat_item_image_view);
        contentLayout.setBackgroundResource(isLeft ? R.drawable.text_talk_bg : R.drawable.chat_right_qp);
    }

    @Override
    public void bindData(ChatRoomInfo msg, int position, Context context) {
        super.bindData(msg, position, context);
        ImageLoaderManager.getInstance().displayImage(msg.getChatRoomImageUrl(), imageView, 120);
    }
}
