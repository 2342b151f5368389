/*
 * Stand-in for Huawei HMS Site Kit's Site: a place found by a search, with its name and address.
 */
package com.huawei.hms.site.api.model;

public class Site {
    private String name;
    private AddressDetail address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AddressDetail getAddress() {
        return address;
    }

    public void setAddress(AddressDetail address) {
        this.address = address;
    }
}
