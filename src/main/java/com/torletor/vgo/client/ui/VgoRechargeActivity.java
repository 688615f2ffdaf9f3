/*
 * Activity whose setRootView is empty, so no layout is set.
 */
package com.torletor.vgo.client.ui;

import org.vgo.kjframe.KJActivity;

public class VgoRechargeActivity extends KJActivity {
	
	@Override
	public void setRootView() {
		
	}

}
