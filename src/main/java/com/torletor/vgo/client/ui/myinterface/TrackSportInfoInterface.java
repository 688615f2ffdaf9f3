package com.torletor.vgo.client.ui.myinterface;

public interface TrackSportInfoInterface {
	
	public void updateSportInfo(String duration, String distance, String calories);

}
