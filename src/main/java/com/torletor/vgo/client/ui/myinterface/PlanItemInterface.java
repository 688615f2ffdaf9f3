package com.torletor.vgo.client.ui.myinterface;

import android.view.View;

import org.vgo.kjframe.widget.AdapterHolder;

public interface PlanItemInterface {

	public void planItemOnClick(AdapterHolder holder, View parent, Object item, int position);
	
	public void shareItemOnClick(AdapterHolder holder, View parent, Object item, int position);
	
	public void historyItemOnClick(AdapterHolder holder, View parent, Object item, int position);
	
	public void deleteItemOnClick(AdapterHolder holder, View parent, Object item, int position);
}
