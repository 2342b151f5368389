/*
 * Realm model for one accusation reason, holding a numeric id, English and Chinese text, and a
 * sort value. Every public getter and setter goes through the matching realmGet$ or realmSet$
 * accessor instead of the field. A subclass that overrides those accessors, such as a Realm proxy,
 * therefore decides where values are stored and read.
 */
package com.torlevia.spacin.bean;

import c.d.a.a.a_2;

import io.realm.RealmObject;
import io.realm.X;
import io.realm.internal.RealmObjectProxy;

public class AccuseReason extends RealmObject implements X {
    @a_2
    private Long reasonId;
    @a_2
    private String reasonEn;
    @a_2
    private String reasonCn;
    @a_2
    private Integer sort;

    public AccuseReason() {
        // Managed proxies need their Realm context before any field is written.
        if(this instanceof RealmObjectProxy){
            ((RealmObjectProxy) this).b();
        }
        // Defaults are written through the realmSet$ accessors after the proxy step, so a fresh
        // object reads 0 and empty strings rather than null.
        realmSet$reasonId(0L);
        realmSet$reasonEn("");
        realmSet$reasonCn("");
        realmSet$sort(0);
    }

    public String getReasonCn() {
        return realmGet$reasonCn();
    }

    public String getReasonEn() {
        return realmGet$reasonEn();
    }

    public Long getReasonId() {
        return realmGet$reasonId();
    }

    /**
     * The value is boxed, so it is null if setSort(null) was called, and callers that unbox it
     * must check first.
     */
    public Integer getSort() {
        return realmGet$sort();
    }

    @Override
    public String realmGet$reasonCn() {
        return reasonCn;
    }

    @Override
    public String realmGet$reasonEn() {
        return reasonEn;
    }

    @Override
    public Long realmGet$reasonId() {
        return reasonId;
    }

    @Override
    public Integer realmGet$sort() {
        return sort;
    }

    @Override
    public void realmSet$reasonCn(String reasonCn) {
        this.reasonCn=reasonCn;
    }

    @Override
    public void realmSet$reasonEn(String reasonEn) {
        this.reasonEn=reasonEn;
    }

    @Override
    public void realmSet$reasonId(Long reasonId) {
        this.reasonId=reasonId;
    }

    @Override
    public void realmSet$sort(Integer sort) {
        this.sort=sort;
    }

    public void setReasonCn(String reasonCn) {
        realmSet$reasonCn(reasonCn);
    }

    public void setReasonEn(String reasonEn) {
        realmSet$reasonEn(reasonEn);
    }

    public void setReasonId(Long reasonId) {
        realmSet$reasonId(reasonId);
    }

    public void setSort(Integer sort) {
        realmSet$sort(sort);
    }
}
