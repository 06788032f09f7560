/*
 * Gives the app one identifier per install that survives restarts: the first constructor call
 * loads a stored UUID string from app preferences, or creates a random one and stores it, and
 * getDeviceUUID returns that process-wide value.
 */
package com.lanrato.h5gamessdk.utils.util;

import android.content.Context;

import java.util.UUID;

/**
 * 获取一组UUID;
 * 
 */
public class DeviceUUIDFactory {

	protected static final String	PREFS_DEVICE_ID	= "customUserId";
	protected static UUID			uuid;

	private static DeviceUUIDFactory	instance;

	private DeviceUUIDFactory(Context context) {
		synchronized (DeviceUUIDFactory.class) {
			// The static uuid is filled only once, so later constructions keep the same value.
			if (uuid == null) {
				final String id = ApplicationPrefUtils.getString(context, PREFS_DEVICE_ID, null);

				if (id != null) {
					uuid = UUID.fromString(id);
				} else {

					uuid = UUID.randomUUID();
					ApplicationPrefUtils.setString(context, PREFS_DEVICE_ID, String.valueOf(uuid));
				}
			}
		}
	}

	public static DeviceUUIDFactory getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceUUIDFactory(context);
		}
		return instance;
	}

	public String getDeviceUUID() {
		return uuid.toString();
	}
}
