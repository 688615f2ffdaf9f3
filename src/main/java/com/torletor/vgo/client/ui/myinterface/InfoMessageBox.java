package com.torletor.vgo.client.ui.myinterface;

public interface InfoMessageBox {
	
	public void onClick();

}
