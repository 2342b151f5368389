/*
 * Builds a horizontal row of round 34dp avatar views for a space member list and returns it
 * unattached. Each slot is a circle image inside a 34dp relative layout with a 10dp right margin,
 * and Glide fills it from getAvatarOrDefault with default_avatar as placeholder. The padToSix flag
 * and the member count decide whether the row is padded with default avatars or capped.
 */
package com.torlevia.spacin.inner

import android.app.Activity
import android.view.Gravity
import android.view.View
import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.services.SpaceMemberData
import com.torlevia.spacin.util.getAvatarOrDefault
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout

/**
 * 构造空间列表头部样式的横向头像列表
 */
object AvatarStripBuilder {

    /**
     * 构造空间列表头部样式的横向头像列表
     * @param activity Activity
     * @param spaceMemberDatas 成员数据
     * @param padToSix 成员不超过 7 个时是否用默认头像补足到 7 个
     * @return 横向头像列表
     */
    fun buildAvatarRow(
        activity: Activity, spaceMemberDatas: List<SpaceMemberData>, padToSix: Boolean
    ): View {
        // Created without setting the activity's content view, so the caller must add the returned
        // row to a parent.
        val ui = AnkoContext.create(activity)
        val view = with(ui) {
            linearLayout {
                // Padding applies only when asked and there are at most 7 members; 8 or more
                // members, or padToSix false, fall to the capped branch.
                if (padToSix && spaceMemberDatas.size <= 7) {
                    for (i in spaceMemberDatas.indices) {
                        relativeLayout {
                            circleImageView {
                                val data = spaceMemberDatas[i]
                                // Glide is bound to the image view, so the request follows that
                                // view's lifecycle.
                                Glide.with(this).load(
                                    getAvatarOrDefault(
                                        data.avatar, data.status
                                    )
                                ).placeholder(R.drawable.default_avatar).into(this)
                            }.lparams(width = dip(34), height = dip(34))
                        }.lparams(width = dip(34), height = dip(34)) {
                            rightMargin = dip(10)
                            gravity = Gravity.TOP
                        }
                    }
                    // Adds 7 - size default slots: for 3 members, i runs 0..3, adding 4 slots for
                    // 7 in total; for 7 members the range 0..-1 is empty.
                    for (i in 0..6 - spaceMemberDatas.size) {
                        relativeLayout {
                            circleImageView {
                                Glide.with(this).load(R.drawable.default_avatar)
                                    .placeholder(R.drawable.default_avatar).into(this)
                            }.lparams(width = dip(34), height = dip(34))
                        }.lparams(width = dip(34), height = dip(34)) {
                            rightMargin = dip(10)
                            gravity = Gravity.TOP
                        }
                    }
                } else {
                    for (i in spaceMemberDatas.indices) {
                        // Stops after index 6, so at most 7 avatars appear; fewer members give a
                        // shorter row.
                        if (i > 6) break
                        relativeLayout {
                            circleImageView {
                                val data = spaceMemberDatas[i]
                                Glide.with(this).load(
                                    getAvatarOrDefault(
                                        data.avatar, data.status
                                    )
                                ).placeholder(R.drawable.default_avatar).into(this)
                            }.lparams(width = dip(34), height = dip(34))
                        }.lparams(width = dip(34), height = dip(34)) {
                            // The margin also follows the last avatar, leaving 10dp at the row's
                            // end.
                            rightMargin = dip(10)
                            gravity = Gravity.TOP
                        }
                    }
                }
            }
        }
        return view
    }
}
