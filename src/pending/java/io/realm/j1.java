/*
 * Declares getter and setter pairs for twelve fields. id, spaceId and type are primitive; the
 * place, address and region fields are Strings.
 */
package io.realm;

public interface j1 {
    public long realmGet$id();
    public void realmSet$id(long value);
    public long realmGet$spaceId();
    public void realmSet$spaceId(long value);
    /**
     * Longitude and latitude are declared as String, so any conversion to numbers is left to
     * callers.
     */
    public String realmGet$longitude();
    public void realmSet$longitude(String value);
    public String realmGet$latitude();
    public void realmSet$latitude(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$fullAddress();
    public void realmSet$fullAddress(String value);
    public String realmGet$detailAddress();
    public void realmSet$detailAddress(String value);
    public String realmGet$province();
    public void realmSet$province(String value);
    public String realmGet$city();
    public void realmSet$city(String value);
    public String realmGet$district();
    public void realmSet$district(String value);
    public String realmGet$adcode();
    public void realmSet$adcode(String value);
    public int realmGet$type();
    public void realmSet$type(int value);
}
