/*
 * Supplies the cached advert by reading it directly from LoginService's database lookup.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.AdvertData
import com.torlevia.spacin.services.LoginService

class AdvertRepository {
    fun getCachedAdvert():AdvertData? = LoginService.getAdvertFromDb()
}
