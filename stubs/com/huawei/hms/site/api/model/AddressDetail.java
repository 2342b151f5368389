/*
 * Stand-in for Huawei HMS Site Kit's AddressDetail: the parts of a Site's address, from the
 * province (adminArea) down to the street (thoroughfare).
 */
package com.huawei.hms.site.api.model;

public class AddressDetail {
    private String adminArea;
    private String subAdminArea;
    private String tertiaryAdminArea;
    private String locality;
    private String subLocality;
    private String thoroughfare;

    public String getAdminArea() {
        return adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public String getTertiaryAdminArea() {
        return tertiaryAdminArea;
    }

    public String getLocality() {
        return locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }
}
