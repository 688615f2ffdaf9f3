package com.torletor.vgo.client.ui.myinterface;

import android.view.View;

public interface EncourageInterface {

	public void EncourageItemOnClick(View parent, Object item, int position, int state);

}
