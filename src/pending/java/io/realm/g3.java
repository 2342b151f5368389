/*
 * Declares the read accessors f3 implements for the gallery fields, including the string list
 * galleryList.
 */
package io.realm;

public interface g3 {
    RealmList<String> realmGet$galleryList();

    String realmGet$iconUrl();

    long realmGet$id();

    String realmGet$resourceUrl();

    int realmGet$sort();

    String realmGet$title();
}
