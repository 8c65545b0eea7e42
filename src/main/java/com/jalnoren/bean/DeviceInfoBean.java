/*
 * Pairs a device id with its model name, both fixed at construction; null arguments are stored as
 * given.
 */
package com.jalnoren.bean;

/**
 * One device bound to the parent's account.
 */
public class DeviceInfoBean {
    private final String deviceId;
    private final String model;

    public DeviceInfoBean(String deviceId, String model) {
        this.deviceId = deviceId;
        this.model = model;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getModel() {
        return model;
    }
}
