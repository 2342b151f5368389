/*
 * Persists pickup and received addresses as Gson JSON strings in PreferenceStore, one entry per
 * id, under keys built from a prefix plus the id. It keeps a per-id boolean flag the same way.
 * Each save must use the same prefix as its matching getter for a round trip to work. The getters
 * return null for id 0, for a blank stored string, or when parsing fails.
 */
package com.torlevia.spacin.util

import com.google.gson.Gson
import com.torlevia.spacin.InnerApplication
import com.torlevia.spacin.bean.PickupAddress
import com.torlevia.spacin.bean.ReceivedPickupAddress

object AddressStore {
    fun saveReceivedAddress(id: Long, receiver: ReceivedPickupAddress) {
        // Built by concatenation, so id 42 gives "ReceivedAddress:42", the same key that the
        // template in getReceivedAddress produces.
        val k = "ReceivedAddress:" + id
        val value = Gson().toJson(receiver)
        PreferenceStore.putString(InnerApplication.getContext(), k, value)
    }

    fun getPickupAddress(id: Long): PickupAddress? {
        // Id 0 returns null at once, without reading preferences.
        if (id == 0L) return null
        val k = "PickupAddress:$id"
        val value: String = PreferenceStore.getString(InnerApplication.getContext(), k)
        try {
            if (value.isNotBlank()) {
                return Gson().fromJson(value, PickupAddress::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getReceivedAddress(id: Long): ReceivedPickupAddress? {
        if (id == 0L) return null
        val k = "ReceivedAddress:$id"
        val value: String = PreferenceStore.getString(InnerApplication.getContext(), k)
        if (value.isNotBlank()) {
            try {
                return Gson().fromJson(value, ReceivedPickupAddress::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        } else {
            return null
        }
    }

    fun savePickupAddress(id: Long, receiver: PickupAddress) {
        val k = "PickupAddress:" + id
        val value = Gson().toJson(receiver)
        PreferenceStore.putString(InnerApplication.getContext(), k, value)
    }

    fun setNewTweetCommentFlag(id: Long, refresh: Boolean) {
        // Its own prefix keeps this flag apart from the address entries of the same id.
        val k = "NewTweetCommentFlag:$id"
        PreferenceStore.putBoolean(InnerApplication.getContext(), k, refresh)
    }

    fun isNewTweetCommentFlag(id: Long): Boolean {
        val k = "NewTweetCommentFlag:$id"
        return PreferenceStore.getBoolean(InnerApplication.getContext(), k)
    }
}
