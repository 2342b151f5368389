/*
 * Tracks the edited text of a user description and sends it to the server as a one-field user
 * update. setDescription must run before saveDescription, because description starts out empty.
 */
package com.torlevia.spacin.activities

import android.content.Context
import com.torlevia.spacin.bean.User
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.services.MeService
import com.torlevia.spacin.util.ResultSubject
import io.reactivex.Flowable
import io.reactivex.Observable
import java.util.LinkedHashMap

class DescriptionEditor {
  private var originalDescription: String = ""
  private var description: String = ""
  val changedState = ResultSubject<Boolean>()
  val changedObservable: Observable<Boolean>
    get() = changedState.observe()
  fun setDescription(newString: String) {
    changed = originalDescription != newString
    description = newString
  }
  fun saveDescription(context: Context): Flowable<FrontResult<User?>> {
    val map = LinkedHashMap<String, Any>()
    // The map holds only this key, so the update sends nothing but the description.
    map["description"] = description
    return MeService.updateUser(context, map)
  }
  var changed: Boolean = false
    private set
}
