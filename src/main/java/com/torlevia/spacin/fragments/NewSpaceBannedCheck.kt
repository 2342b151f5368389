/*
 * Guards the new-space screen. The self user is read from the local database, and a banned user
 * gets a toast instead of the screen. Anyone else has the screen started from the fragment's host
 * activity.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import android.widget.Toast

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.NewSpaceActivity
import com.torlevia.spacin.services.MeService

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.startActivity

/**
 * 新建圈子,用户被封禁时提示
 * @param ctx AnkoContext<Context>
 * @param fragment SpacesFragment
 */
class NewSpaceBannedCheck(
    private val ctx: AnkoContext<Context>,
    private val fragment: SpacesFragment
) : Function0<Unit> {

    override fun invoke() {
        // A missing self record counts as not banned, so the screen opens.
        if (MeService.getSelfFromDb()?.isBanned == true) {
            Toast.makeText(ctx.ctx, fragment.getString(R.string.personal_banned_tips), Toast.LENGTH_SHORT).show()
        } else {
            // requireActivity throws if the fragment is not attached to an activity.
            fragment.requireActivity().startActivity<NewSpaceActivity>()
        }
    }
}
