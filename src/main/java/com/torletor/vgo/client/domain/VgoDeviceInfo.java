/*
 * Holds one device's identity and software details as six plain String fields, each read and
 * written only through its own getter and setter. No field has an initializer, so any value that
 * is never set reads as null. Nothing here validates or parses, so version strings are stored
 * exactly as given.
 */
package com.torletor.vgo.client.domain;

public class VgoDeviceInfo {
	private String deviceId;
	private String deviceType;
	private String model;
	private String osVersion;
	private String ver;
	private String verCode;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
