package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import com.google.android.flexbox.FlexWrap
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.components.flexboxLayout
import com.torlevia.spacin.services.AdmireDetailData
import com.torlevia.spacin.services.FavourData
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * Views of the inner/article detail page that several screens share: the view shown in place of a
 * deleted or blocked post, and the admiration summary (count and the admirers' avatars).
 */
object AdmireDetailLayout {

    /**
     * Shown when the post is gone. The space name, when known and the space is not private or
     * mini, links to the space through onSpaceClick(null).
     */
    fun buildDeleteView(
        activity: Activity,
        isPrivate: Boolean,
        banned: Boolean,
        onSpaceClick: (Long?) -> Unit,
        spaceName: String,
        isMini: Boolean
    ): View {
        val ui = AnkoContext.create(activity)
        return with(ui) {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                imageView {
                    setImageResource(R.drawable.empty_space_gray)
                }.lparams(dip(120), dip(120)) {
                    topMargin = dip(96)
                }
                textView {
                    text = activity.getString(
                        if (banned) R.string.inner_detail_ban_to_view else R.string.inner_detail_content_deleted
                    )
                    textSize = 14f
                    textColor = Color.parseColor("#999999")
                    gravity = Gravity.CENTER
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(16)
                }
                textView {
                    id = R.id.inner_detail_delete_space_name
                    text = spaceName
                    textSize = 14f
                    textColor = Color.parseColor("#0D0E15")
                    gravity = Gravity.CENTER
                    visibility = if (isPrivate || isMini || spaceName == "") View.GONE else View.VISIBLE
                    val handler = ArticleDeleteClickHandler(onSpaceClick)
                    onClick { v -> handler(this, v ?: this@textView) }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(12)
                }
            }
        }
    }

    /**
     * The admiration summary: "N admirations" and up to seven admirer avatars. A tap calls
     * onAdmire.
     */
    fun createAdmireDetailView(
        activity: Activity,
        data: AdmireDetailData,
        onAdmire: () -> Unit
    ): View {
        val ui = AnkoContext.create(activity)
        return with(ui) {
            verticalLayout {
                gravity = Gravity.CENTER_HORIZONTAL
                textView {
                    text = activity.getString(R.string.admire_admire_size_tips, data.totalSize)
                    textSize = 12f
                    textColor = Color.parseColor("#999999")
                    gravity = Gravity.CENTER
                }.lparams(matchParent, wrapContent)
                linearLayout {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER
                    for (record in data.recordList.take(7)) {
                        circleImageView {
                            val avatar = data.avatarMap[record.userId] ?: record.avatar
                            Glide.with(this).load(avatar ?: R.drawable.default_avatar)
                                .placeholder(R.drawable.default_avatar).into(this)
                        }.lparams(dip(28), dip(28)) {
                            leftMargin = dip(4)
                            rightMargin = dip(4)
                        }
                    }
                }.lparams(matchParent, wrapContent) {
                    topMargin = dip(8)
                }
                onClick { onAdmire() }
            }
        }
    }

    /**
     * The avatars of the users who liked the post, wrapping onto new lines. A cancelled account
     * (status -1) shows the default avatar.
     */
    fun buildFavourAvatarsView(activity: Activity, favours: List<FavourData>): View {
        val ui = AnkoContext.create(activity)
        return with(ui) {
            flexboxLayout {
                flexWrap = FlexWrap.WRAP
                for (favour in favours) {
                    circleImageView {
                        val avatar = if (favour.userStatus == -1) R.drawable.default_avatar else favour.avatar
                        Glide.with(this).load(avatar).placeholder(R.drawable.default_avatar).into(this)
                    }.lparams(dip(24), dip(24)) {
                        rightMargin = dip(8)
                        bottomMargin = dip(8)
                    }
                }
            }
        }
    }
}
