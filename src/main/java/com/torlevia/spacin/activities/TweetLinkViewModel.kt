/*
 * Keeps a link and passes it to TweetService.addLink on submit; submitLink throws if the link is
 * unset or null.
 */
package com.torlevia.spacin.activities

import com.torlevia.spacin.services.TweetService

class TweetLinkViewModel {

    private var link: String? = null

    fun setLink(link: String?) {
        this.link = link
    }

    fun getLink(): String? {
        return link
    }

    fun submitLink() {
        TweetService.addLink(link!!)
    }
}
