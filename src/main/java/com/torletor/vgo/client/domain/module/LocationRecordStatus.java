/*
 * Maps the three recorded movement modes to the int codes 0, 1 and 2, and maps codes back to
 * modes.
 */
package com.torletor.vgo.client.domain.module;

public enum LocationRecordStatus {
	bike(0), running(1), walking(2);

	private int value;

	private LocationRecordStatus(int v) {
		this.value = v;
	}

	public int getValue() {
		return this.value;
	}

	/**
	 * Only 0 and 1 are matched explicitly. Any other value, such as 2, -1 or 7, falls through to
	 * walking.
	 */
	public static LocationRecordStatus create(int v) {
		LocationRecordStatus status;
		if (v == bike.getValue()) {
			status = bike;
		} else if (v == running.getValue()) {
			status = running;
		} else {
			status = walking;
		}
		return status;
	}
}
