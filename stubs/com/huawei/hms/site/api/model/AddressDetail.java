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

    public void setAdminArea(String adminArea) {
        this.adminArea = adminArea;
    }

    public String getSubAdminArea() {
        return subAdminArea;
    }

    public void setSubAdminArea(String subAdminArea) {
        this.subAdminArea = subAdminArea;
    }

    public String getTertiaryAdminArea() {
        return tertiaryAdminArea;
    }

    public void setTertiaryAdminArea(String tertiaryAdminArea) {
        this.tertiaryAdminArea = tertiaryAdminArea;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getSubLocality() {
        return subLocality;
    }

    public void setSubLocality(String subLocality) {
        this.subLocality = subLocality;
    }

    public String getThoroughfare() {
        return thoroughfare;
    }

    public void setThoroughfare(String thoroughfare) {
        this.thoroughfare = thoroughfare;
    }
}
