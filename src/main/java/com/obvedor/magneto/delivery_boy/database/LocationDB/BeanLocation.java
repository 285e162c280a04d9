package com.obvedor.magneto.delivery_boy.database.LocationDB;

/**
 * One stored position fix. ID is the row id of the location table, 0 until the row is read back.
 */
public class BeanLocation {
    private int ID;
    private String latitude, longitude;

    public BeanLocation(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
