/*
 * Renders text chat messages in one of two forms fixed at construction: a plain bubble with
 * emoticons and web and phone links, or a team bulletin view. The constructor stores the flags,
 * runs initView to find or inflate views, then calls bindData at once. For team items, bindData
 * parses the message text into a ChatTeamMessageBean and uses its messageType and bulletin type to
 * choose the display. It shows either the bulletin card filled by updateItemDataAction or a single
 * tip text. The card's buttons and image open BaseWebViewActivity with URLs captured from the
 * bulletin.
 */
package com.avoscloud.leanchatlib.holderview;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMReservedMessageType;
import com.avoscloud.chat.base.ChatRoomInfo;
import com.avoscloud.leanchatlib.controller.ChatManager;
import com.avoscloud.leanchatlib.controller.EmotionHelper;
import com.torletor.vgo.client.AppContext;
import com.torletor.vgo.client.R;
import com.torletor.vgo.client.domain.module.BulletinModul;
import com.torletor.vgo.client.domain.module.ChatTeamMessageBean;
import com.torletor.vgo.client.domain.parser.BaseParser;
import com.torletor.vgo.client.ui.BaseWebViewActivity;
import com.torletor.vgo.client.utils.ImageLoaderManager;

public class ChatItemTextHolder extends ChatItemHolder {
    protected TextView contentView;

    public LinearLayout imageTextLayout;
    public LinearLayout textLayout;
    public LinearLayout buttonLayout;
    public LinearLayout rightButtonLayout;
    public ImageView bulletinImage;
    public Button leftButton;
    public Button rightButton;
    public TextView bulletinTV;
    public TextView bulletinTitle;
    public TextView bulletinTips;


    public  static long lastLeftPressButtonTime = 0;
    public  static long lastRightPressButtonTime = 0;
    public  static long lastImageClickButton = 0;

    public  boolean isFirstLeftPressButton = true;
    public  boolean isFirstRightPressButton = true;
    public  boolean isFirstImageClickButton = true;
    /**
     * Chooses the team bulletin form over the plain bubble, and must be assigned before initView,
     * which branches on it.
     */
    protected boolean isLaidianTeam;
    /**
     * Kept for bindData, which picks the link colour from it.
     */
    public  boolean  isLeft;

    public ChatItemTextHolder(Context context, ChatRoomInfo mChatRoomInfo, int position, View convertView, boolean isLeft,boolean isTeam) {
        super(context, convertView, isLeft);
        isLaidianTeam = isTeam;
        this.isLeft = isLeft;
        initView(context, convertView, isLeft);
        // Binding here means a new holder already shows mChatRoomInfo without a separate bindData
        // call.
        bindData(mChatRoomInfo, position, context);
    }

    @Override
    public void initView(Context context, View convertView, boolean isLeft) {
        super.initView(context, convertView, isLeft);
        if(isLaidianTeam){
            // The team views are looked up in convertView rather than inflated, so they must
            // already be part of that view's layout.
            teamBulletinView.setVisibility(View.VISIBLE);
            imageTextLayout = (LinearLayout) convertView.findViewById(R.id.bulletin_image_text_layout);
            textLayout  = (LinearLayout) convertView.findViewById(R.id.Team_text_layout);
            buttonLayout  = (LinearLayout) convertView.findViewById(R.id.bulletin_button_layout);
            rightButtonLayout  = (LinearLayout) convertView.findViewById(R.id.bulletin_right_button_layout);
            leftButton = (Button) convertView.findViewById(R.id.bulletin_left_button);
            rightButton = (Button) convertView.findViewById(R.id.bulletin_right_button);
            bulletinImage = (ImageView) convertView.findViewById(R.id.bullent_image_view);
            bulletinTV = (TextView) convertView.findViewById(R.id.bulletin_Text_Content);
            bulletinTitle = (TextView) convertView.findViewById(R.id.bulletin_Text_Content_title);
            bulletinTips = (TextView) convertView.findViewById(R.id.laidian_message);
        }else{
            if (isLeft) {
                // Each side inflates its own layout and looks up its own text view id, so
                // contentView refers to whichever one was added.
                contentLayout.addView(View.inflate(context, R.layout.chat_item_left_text_layout, null));
                contentView = (TextView) convertView.findViewById(R.id.chat_left_text_tv_content);
            } else {
                contentLayout.addView(View.inflate(context, R.layout.chat_item_right_text_layout, null));
                contentView = (TextView) convertView.findViewById(R.id.chat_right_text_tv_content);
            }
        }
    }

    @Override
    public void bindData(final ChatRoomInfo textMessage, final int position, final Context context) {
        super.bindData(textMessage, position, context);
        AVIMReservedMessageType msgType = AVIMReservedMessageType.getAVIMReservedMessageType(textMessage.getChatRoomMessageType());
        final  String source  ;
        // Only text-type messages are rendered here; other types get just the base class binding.
        if (msgType == AVIMReservedMessageType.TextMessageType) {
            source = textMessage.getChatRoomText();
            if(isLaidianTeam){
                // For team items the message text holds a serialized bean whose messageType and
                // bulletin decide the display.
                ChatTeamMessageBean newBean = BaseParser.getInstance().parser(source, ChatTeamMessageBean.class);
                final BulletinModul mBulletinModul = newBean.getBulletin();
                int messageType  = (int)newBean.getMessageType();
                // Branch order matters. Bulletin type 3 with messageType 2 shows the card, and
                // messageType 1 shows the HTML tip whatever the bulletin is. Type 5 with
                // messageType 2 fails the first two tests and shows the fixed notice. Type 0 with
                // messageType 2, or a missing bulletin, falls to the last branch. A type-5
                // bulletin with messageType 1 therefore shows HTML, not the notice.
                if(mBulletinModul != null && mBulletinModul.getBulletinType() > 0 && mBulletinModul.getBulletinType()<=4 && messageType == 2){
                    updateItemDataAction(mBulletinModul,context);
                }else if (messageType == 1){
                    bulletinTips.setVisibility(View.VISIBLE);
                    imageTextLayout.setVisibility(View.GONE);
                    // Html.fromHtml turns markup into styled text, and LinkMovementMethod makes
                    // its links respond to taps.
                    bulletinTips.setText(Html.fromHtml(newBean.getMessage()));
                    bulletinTips.setMovementMethod(LinkMovementMethod.getInstance());
                }else if(mBulletinModul != null && mBulletinModul.getBulletinType()>4){
                    // bulletin type unknown to this version
                    bulletinTips.setVisibility(View.VISIBLE);
                    imageTextLayout.setVisibility(View.GONE);
                    // The fixed notice is plain text, and no movement method is set for it here.
                    bulletinTips.setText("\u8bf7\u5347\u7ea7\u81f3\u6700\u65b0\u7248\u672c\u67e5\u770b\u8be5\u6d88\u606f");
                }else{
                    bulletinTips.setVisibility(View.VISIBLE);
                    imageTextLayout.setVisibility(View.GONE);
                    bulletinTips.setText(Html.fromHtml(newBean.getMessage()));
                    bulletinTips.setMovementMethod(LinkMovementMethod.getInstance());
                }
            }else{
                // Emoticon codes are replaced using ChatManager's context rather than the context
                // passed in.
                contentView.setText(EmotionHelper.replace(ChatManager.getContext(), textMessage.getChatRoomText()));
                contentView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.PHONE_NUMBERS);
                // Link colour contrasts with the bubble: black on the left side, white on the
                // right.
                if(isLeft) {
                    contentView.setLinkTextColor(context.getResources().getColor(R.color.black));
                } else {
                    contentView.setLinkTextColor(context.getResources().getColor(R.color.white));
                }
                contentView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Fills the bulletin card from mBulletinModul. The content, title, image URL and both button
     * texts must be non-null, since equals is called on them directly. The tip text is hidden and
     * the image view shown before anything else is decided.
     */
    void updateItemDataAction(final BulletinModul  mBulletinModul, final Context context){
        bulletinTips.setVisibility(View.GONE);
        imageTextLayout.setVisibility(View.VISIBLE);
        bulletinImage.setVisibility(View.VISIBLE);
        // With content and title both empty, the text block is hidden; otherwise each is shown
        // only when non-empty, so content "Sale" with an empty title shows the block with just the
        // content line.
        if(mBulletinModul.getContent().equals("")  &&  mBulletinModul.getTitle().equals("")){
            textLayout.setVisibility(View.GONE);
        }else{
            textLayout.setVisibility(View.VISIBLE);
            if(!mBulletinModul.getContent().equals("")) {
                bulletinTV.setText(mBulletinModul.getContent());
                bulletinTV.setVisibility(View.VISIBLE);
            }else{
                bulletinTV.setVisibility(View.GONE);
            }

            if(!mBulletinModul.getTitle().equals("")) {
                bulletinTitle.setText(mBulletinModul.getTitle());
                bulletinTitle.setVisibility(View.VISIBLE);
            }else{
                bulletinTitle.setVisibility(View.GONE);
            }
        }
        // The button row is hidden only when both labels are empty; with one empty label the row
        // stays and only that side is hidden.
        if(mBulletinModul.getButton1Text().equals("") && mBulletinModul.getButton2Text().equals("")){
            buttonLayout.setVisibility(View.GONE);
        }else{
            buttonLayout.setVisibility(View.VISIBLE);
            if (mBulletinModul.getButton1Text() != null && !mBulletinModul.getButton1Text().equals("")) {
                leftButton.setText(mBulletinModul.getButton1Text());
                // A non-empty URL opens BaseWebViewActivity titled with the fixed string.
                if (mBulletinModul.getClickButton1Url() != null && !mBulletinModul.getClickButton1Url().equals("")) {
                    // The listener captures this bulletin's URL and the context passed to
                    // bindData, and starts BaseWebViewActivity from that context on each tap.
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("web_view_url_string",mBulletinModul.getClickButton1Url());
                            intent.putExtra("web_view_tile_name","\u516c\u544a");
                            intent.setClass(context, BaseWebViewActivity.class);
                            context.startActivity(intent);
                        }
                    });
                }else if(mBulletinModul.getClickButton1Tag() != 0) {
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }else{
                leftButton.setVisibility(View.GONE);
            }
            if(mBulletinModul.getButton2Text() != null && !mBulletinModul.getButton2Text().equals("")){
                rightButton.setText(mBulletinModul.getButton2Text());
                if(mBulletinModul.getClickButton2Url() != null && !mBulletinModul.getClickButton2Url().equals("")){
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("web_view_url_string",mBulletinModul.getClickButton2Url());
                            intent.putExtra("web_view_tile_name","\u516c\u544a");
                            intent.setClass(context, BaseWebViewActivity.class);
                            context.startActivity(intent);

                        }
                    });
                }else if(mBulletinModul.getClickButton2Tag() != 0 ){
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }

            }else{
                // An empty second label hides the right button's wrapper layout, whereas an empty
                // first label hides only the left button itself.
                rightButtonLayout.setVisibility(View.GONE);
            }
        }

        // The image loads only from a non-empty URL, sized with AppContext.mW_DP_Screen; with an
        // empty URL the image view stays visible, nothing is loaded here and no click listener is
        // set.
        if(!mBulletinModul.getImageUrl().equals("")){
            ImageLoaderManager.getInstance().displayImageForHeadIcon(mBulletinModul.getImageUrl(), bulletinImage, AppContext.mW_DP_Screen);
            bulletinImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the web view only when the click-image URL is non-empty, and
                    // that URL is read from the captured bulletin at tap time.
                    if(mBulletinModul.getClickImageUrl() != null && !mBulletinModul.getClickImageUrl().equals("")){
                        Intent intent = new Intent();
                        intent.putExtra("web_view_url_string",mBulletinModul.getClickImageUrl());
                        intent.putExtra("web_view_tile_name","\u516c\u544a");
                        intent.setClass(context, BaseWebViewActivity.class);
                        context.startActivity(intent);
                    }else if(mBulletinModul.getClickImageTag() !=0){
                    }
                }
            });
        }
    }
}
