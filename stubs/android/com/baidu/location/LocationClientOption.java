/*
 * Stand-in for the Baidu location SDK (not served): how a LocationClient locates.
 */
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    boolean needAddress;
    LocationMode mode = LocationMode.Hight_Accuracy;
    private int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Fixes always come in bd09ll, the map's coordinates. */
    public void setCoorType(String coorType) {
    }

    /** With an address, each fix asks the backend replacement for the city, district and address. */
    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** Milliseconds between fixes while started; below 1000, one fix per start or request. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    /** Battery_Saving locates by network only, so it never gives a GPS fix. */
    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public enum LocationMode {
        Hight_Accuracy,
        Battery_Saving
    }
}
