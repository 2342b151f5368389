/*
 * Getters for the four Reason fields; o2 implements them over table columns, and its insert paths
 * read source objects through them.
 */
package io.realm;

public interface p2 {
    Long realmGet$reasonId();

    String realmGet$reasonEn();

    String realmGet$reasonCn();

    Integer realmGet$sort();
}
