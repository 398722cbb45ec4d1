/*
 * Gson-filled device record from getDevices or registerDevice.
 */
package com.belredex.ezapp.api.model;

import com.google.gson.annotations.SerializedName;

public class Device {
    @SerializedName("device_id")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
