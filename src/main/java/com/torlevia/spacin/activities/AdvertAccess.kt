/*
 * Forwards advert loading and UI-config fetching to LoginService, returning only the advert.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.LoginService

class AdvertAccess {
    fun loadAdvert() =LoginService.getAdvertFromDb()
    fun loadUiConfig() {
        LoginService.getUIConfig()
    }
}
