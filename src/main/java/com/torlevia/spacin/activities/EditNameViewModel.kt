/*
 * Holds the text being edited in a name editor and turns it into one of three save requests: a
 * profile field, a space name or a member alias. setKeyAndOriginal must come first, since setText
 * compares against the original value and the profile and space saves send the key.
 */
package com.torlevia.spacin.activities

import android.content.Context

import com.torlevia.spacin.bean.Space
import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.services.SpaceMemberService
import com.torlevia.spacin.services.SpaceService
import com.torlevia.spacin.util.ResultSubject
import com.torlevia.spacin.util.trimLeadingWhitespace

import io.reactivex.Observable
import io.reactivex.Flowable
import io.reactivex.Single

class EditNameViewModel{

    private var key = ""
    private var originalValue = ""
    private var text = ""
    private var changed = false


    private val remainingCount: ResultSubject<Int> = ResultSubject()



    fun setKeyAndOriginal(key: String, oldString: String) {
        this.key = key
        this.originalValue = oldString
    }

    fun getText(): String {
        return text
    }

    fun isChanged(): Boolean {
        return changed
    }

    fun setText(newString: String) {
        // Compared afresh on each call, so typing back to the original value clears changed again.
        changed = originalValue != newString
        text = newString
        // Posts 20 minus the length with no clamping: 23 characters posts -3.
        remainingCount.post(20 - newString.length)
    }

    fun getRemainingCount(): Observable<Int> {
        return remainingCount.observe()
    }

    fun saveProfile(context : Context): Flowable<FrontResult<User?>> {
        val param = mutableMapOf<String,String>()
        param[this.key] = text

        return MeService.updateUser(context, param)
    }

    fun saveSpaceName(spaceId : Long): Single<FrontResult<Space>> {
        // Only leading whitespace is removed before sending; the !! throws if
        // trimLeadingWhitespace returns null.
        return SpaceService.updateSpace(spaceId, this.key, text.trimLeadingWhitespace()!!)
    }

    fun saveAlias(spaceId : Long, userId : Long): Flowable<FrontResult<Boolean>> {
        // Newlines become spaces, so "a\nb" is saved as "a b".
        return SpaceMemberService.setAlias(spaceId, userId, text.replace("\n"," "))
    }

}
