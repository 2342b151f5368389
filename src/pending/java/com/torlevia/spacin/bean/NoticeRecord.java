/*
 * Holds a notice record made of a Long id, a user id, a space id and a date. Each public getter
 * and setter delegates to a realmGet$ or realmSet$ method, and only those touch the fields. A
 * subclass that overrides them therefore redirects all access, while in a plain instance they read
 * and write the fields directly. generateId builds the new id from the current user id and id, so
 * both must be set first.
 */
package com.torlevia.spacin.bean;

import b.c.a.a.a_2;

import io.realm.Ha;
import io.realm.N;
import io.realm.internal.t;

import java.util.Date;

public class NoticeRecord extends N implements Ha {
    @a_2
    private Date date;
    @a_2
    private Long id;
    @a_2
    private Long spaceId;
    @a_2
    private Long userId;

    public NoticeRecord() {
        // Realm proxies need their object context injected on creation
        if (this instanceof t) {
            ((t) this).b();
        }
    }

    // Builds the id by appending the current id to the user id
    public final void generateId() {
        // For example, userId 12 and id 345 give "12345", so the id becomes 12345, and a second
        // call gives 1212345. A null in either field puts "null" into the text, and parseLong then
        // throws NumberFormatException; it also throws when the digits exceed the long range.
        setId(Long.parseLong("" + getUserId() + getId()));
    }

    public Long getId() {
        return realmGet$id();
    }

    public Long getUserId() {
        return realmGet$userId();
    }

    public Long getSpaceId() {
        return realmGet$spaceId();
    }

    public Date getDate() {
        return realmGet$date();
    }

    public void setId(Long id) {
        realmSet$id(id);
    }

    public void setUserId(Long userId) {
        realmSet$userId(userId);
    }

    public void setSpaceId(Long spaceId) {
        realmSet$spaceId(spaceId);
    }

    public void setDate(Date date) {
        realmSet$date(date);
    }

    @Override
    public Date realmGet$date() {
        return date;
    }

    @Override
    public Long realmGet$id() {
        return id;
    }

    @Override
    public Long realmGet$spaceId() {
        return spaceId;
    }

    @Override
    public Long realmGet$userId() {
        return userId;
    }

    public void realmSet$date(Date date) {
        this.date = date;
    }

    public void realmSet$id(Long id) {
        this.id = id;
    }

    public void realmSet$spaceId(Long spaceId) {
        this.spaceId = spaceId;
    }

    public void realmSet$userId(Long userId) {
        this.userId = userId;
    }
}
