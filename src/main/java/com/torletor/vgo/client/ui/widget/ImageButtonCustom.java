package com.torletor.vgo.client.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torletor.vgo.client.R;

public class ImageButtonCustom extends LinearLayout {
	private ImageView  image_ico;
	private TextView   tv_button;
	
    public ImageButtonCustom(Context context) {
        super(context);
    }

    public ImageButtonCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.image_button_layout,
                this, true);

        image_ico = (ImageView)findViewById(R.id.image_ico);
        tv_button = (TextView)findViewById(R.id.tv_button);
     }

    public void setImageResource(int resId) {
    	image_ico.setImageResource(resId);
    }
    
    public void setTextViewText(String text) {
    	tv_button.setText(text);
    }

     
}
