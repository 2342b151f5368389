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

    public AddressDetail getAddress() {
        return address;
    }
}
