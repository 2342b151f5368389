/*
 * Shows the spaces owned by the user whose id comes in the launching intent's "userId" extra, and
 * opens a space when its card is tapped. initViews sets up the screen, subscribes to the loader's
 * result stream, binds the two pull-to-refresh views and then starts the first load. Every load,
 * reload and result check reads the same extra. Results come back through handleSpacesResult,
 * which drops results tagged with another user id, rebuilds the list with generateSpaces and stops
 * both refresh spinners. All subscriptions are bound to the activity lifecycle, and onDestroy
 * clears the loader before the superclass teardown.
 */
package com.torlevia.spacin.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.components.roundedImageView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import com.torlevia.spacin.util.loadImageObject

class UserSpacesActivity : RxReturnableActivity() {

    /**
     * The only loader instance. Its observable delivers every result, and the card click handlers
     * also ask it whether a space id is known.
     */
    private val spaceLoader = OwnSpacesViewModel()

    /**
     * This is called from initViews before loadOwnSpaces, so the result stream already has a
     * subscriber when the first load is requested.
     */
    @SuppressLint("CheckResult")
    private fun handleSpacesResultSubscription() {
        // Results are moved to the main thread because handleSpacesResult changes views.
        // bindToLifecycle ends the subscription according to the base activity's lifecycle.
        spaceLoader.ownSpacesObservable.observeOn(AndroidSchedulers.mainThread()).compose(
                bindToLifecycle<FrontResult<*>>()).subscribe { handleSpacesResult(it) }
    }

    /**
     * Pulling either the list's refresh layout or the empty-state refresh layout requests the same
     * load. Both spinners are stopped together when the result arrives.
     */
    private fun bindRefreshListeners() {
        (find<SwipeRefreshLayout>(R.id.space_refresh)).refreshes().compose(bindToLifecycle<Any>()).subscribe { reloadSpaces(it) }
        (find<SwipeRefreshLayout>(R.id.space_empty_refresh)).refreshes().compose(bindToLifecycle<Any>()).subscribe { reloadSpacesFromEmpty(it) }
    }

    /**
     * The order matters: the content view must exist before bindRefreshListeners calls find on the
     * refresh layouts, and the result subscription must be in place before the first load.
     */
    override fun initViews() {
        // Makes the status bar translucent with zero alpha and clears any translucent navigation
        // flag, so the status bar alone is see-through.
        com.jaeger.library.StatusBarUtil.setTranslucent(this, 0)
        this.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)

        // The layout draws under the status bar, and the light-status-bar flag asks for dark
        // status icons over the light content.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)

        SpaceActivityUi().setContentView(this)

        this.handleSpacesResultSubscription()

        this.bindRefreshListeners()

        // If the extra is missing, the id defaults to 0 and the load is requested for id 0.
        val userId = intent.getLongExtra("userId", 0)
        this.spaceLoader.loadOwnSpaces(userId)

    }

    override fun onDestroy() {
        // The loader is cleared while the activity is still intact, before the base class runs its
        // own teardown.
        spaceLoader.clear()
        super.onDestroy()
    }

    private fun reloadSpaces(o: Any) {
        val userId = intent.getLongExtra("userId", 0)
        this.spaceLoader.loadOwnSpaces(userId)
    }

    private fun reloadSpacesFromEmpty(o: Any) {
        val userId = intent.getLongExtra("userId", 0)
        this.spaceLoader.loadOwnSpaces(userId)
    }

    /**
     * result.data is expected to be a Pair of a user id and a list of spaces. The unchecked casts
     * and !! throw if data is null or of another shape.
     */
    private fun handleSpacesResult(result: FrontResult<*>) {
        val userId = intent.getLongExtra("userId", 0)
        // A result for another user is dropped before the spinner reset below. For example, with
        // userId 42 in the intent, a result tagged 7 returns here and leaves the spinners running.
        if ((result.data!! as Pair<Long, List<SpaceData>>).first != userId) {
            return
        }
        // Code 0 means success. Any other code leaves the list and title unchanged but still stops
        // the spinners.
        if (result.code == 0) {
            // An empty success keeps the previously shown rows. The title is still updated, so it
            // shows a count of 0.
            if ((result.data!! as Pair<Long, List<SpaceData>>).second.isNotEmpty()) {
                findOptional<LinearLayout>(R.id.space_list)?.removeAllViews()
                findOptional<LinearLayout>(R.id.space_list)?.addView(this.generateSpaces((result.data!! as Pair<Long, List<SpaceData>>).second))
            }
            // The title is the personal_space string followed by the count in parentheses. For
            // example, 3 spaces give "<personal_space>(3)".
            findOptional<TextView>(R.id.appbar_title)?.text = String.format("%s(%s)", getString(R.string.personal_space), (result.data!! as Pair<Long, List<SpaceData>>).second.size.toString())
        }
        findOptional<SwipeRefreshLayout>(R.id.space_refresh)?.isRefreshing = false
        findOptional<SwipeRefreshLayout>(R.id.space_empty_refresh)?.isRefreshing = false
    }

    /**
     * Builds a detached vertical layout with one card per space in list order, followed by a "no
     * more" footer. handleSpacesResult inserts the returned view into space_list.
     */
    private fun generateSpaces(list: List<SpaceData>): View {
        return with(AnkoContext.create(this)) {
            verticalLayout {

                // In Kotlin, each loop pass binds a fresh i, so every click handler below captures
                // the index of its own card.
                for (i in list.indices) {
                    circleShadowView {
                        setCornerRadius(dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat(), dip(8).toFloat())
                        setShadowRadius(dip(8).toFloat())
                        setShadowColor("#00000000".parseColor())
                        setCardPadding(dip(6), dip(6), dip(6), dip(6))

                        onNoDoubleClick {
                            // When the loader has no data for this space id, the card opens
                            // SpaceDetailActivity with isJoined set to false. Otherwise it opens
                            // InnerActivity in a new task.
                            if (spaceLoader.getSpaceDataById(list[i].spaceId) == null) {
                                val intent = Intent(this@circleShadowView.context, SpaceDetailActivity::class.java)
                                intent.putExtra("isJoined", false)
                                intent.putExtra("spaceId", list[i].spaceId)
                                this@UserSpacesActivity.startActivity(intent)
                            } else {
                                val intent = Intent(this@circleShadowView.context, InnerActivity::class.java)
                                intent.putExtra("spaceId", list[i].spaceId)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                this@UserSpacesActivity.startActivity(intent)
                            }
                        }

                        // Each row is 122dp tall, with a 98dp square cover on the left and the
                        // title area filling the rest of the width.
                        linearLayout {
                            backgroundResource = R.drawable.background_collection_item

                            relativeLayout {
                                roundedImageView {
                                    cornerRadius = dip(8).toFloat()
                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                    loadImageObject(list[i].cover)
                                }.lparams {
                                    width = matchParent
                                    height = matchParent
                                }

                                cardView {
                                    // The "live" badge appears only when liveFlag is set. It is
                                    // pinned to the bottom of the cover with a 6dp margin.
                                    visibility = if (list[i].liveFlag) View.VISIBLE else View.GONE
                                    setCardBackgroundColor("#FF66C2B9".parseColor())
                                    cardElevation = 0F
                                    radius = dip(4).toFloat()
                                    linearLayout {

                                        imageView {
                                            imageResource = R.drawable.ic_live_in_space
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(5)
                                        }

                                        textView {
                                            text = context.getString(R.string.live_living)
                                            textSize = 13f
                                            textColor = "#FFFFFFFF".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            horizontalMargin = dip(5)
                                        }
                                    }
                                }.lparams {
                                    height = dip(24)
                                    margin = dip(6)
                                    alignParentBottom()
                                }
                            }.lparams {
                                width = dip(98)
                                height = dip(98)
                                gravity = Gravity.CENTER
                                leftMargin = dip(12)
                            }

                            relativeLayout {

                                imageView {
                                    // The verification badge is hidden when certInfo is null or
                                    // expireAt is already past. Type 1 shows the enterprise icon
                                    // and type 2 the personal icon. Any other type makes the view
                                    // visible without setting an image.
                                    if (list[i].certInfo != null) {
                                        if (list[i].certInfo!!.expireAt.before(Date())) {
                                            visibility = View.GONE
                                        } else {
                                            visibility = View.VISIBLE
                                            if (list[i].certInfo!!.type == 1) {
                                                imageResource = R.drawable.ic_enterprise_verification
                                            } else if (list[i].certInfo!!.type == 2) {
                                                imageResource = R.drawable.ic_personal_verification
                                            }
                                        }
                                    } else {
                                        visibility = View.GONE
                                    }

                                }.lparams {
                                    height = dip(16)
                                    width = dip(16)
                                    topMargin = dip(3)
                                }

                                textView {

                                    // This repeats the badge's null and expiry test, so the title
                                    // is indented only when the badge is actually shown.
                                    if (list[i].certInfo != null) {
                                        if (list[i].certInfo!!.expireAt.before(Date())) {
                                            text = list[i].title
                                        } else {
                                            // leading spaces leave room for the verification badge
                                            text = "     ${list[i].title}"
                                        }
                                    } else {
                                        text = list[i].title
                                    }

                                    typeface = FontHolder.boldTypeface
                                    textSize = 17f
                                    // Long titles wrap to at most two lines and end with an
                                    // ellipsis.
                                    maxLines = 2
                                    ellipsize = TextUtils.TruncateAt.END
                                    textColor = "#333333".parseColor()

                                }.lparams {
                                    rightMargin = dip(20)
                                }

                            }.lparams {
                                leftMargin = dip(12)
                                width = matchParent
                                height = matchParent
                                // Weight 1 with matchParent width lets the title area take the
                                // space left beside the fixed 98dp cover.
                                weight = 1f
                                verticalMargin = dip(12)
                            }

                            lparams {
                                width = matchParent
                                height = dip(122)
                            }
                        }
                    }.lparams {
                        width = matchParent
                        horizontalMargin = dip(4)
                        gravity = Gravity.CENTER
                    }
                }

                // The footer is always appended after the cards: a short line image on each side
                // of the footer_no_more text, centred under the list.
                linearLayout {
                    id = R.id.footer_layout

                    imageView {
                        scaleType = ImageView.ScaleType.FIT_XY
                        imageResource = R.drawable.ic_line
                    }.lparams {
                        width = dip(24)
                        height = dip(1)
                        gravity = Gravity.CENTER
                    }

                    textView {
                        text = getString(R.string.footer_no_more)
                        textColor = "#CCCCCC".parseColor()
                    }.lparams {
                        gravity = Gravity.CENTER
                        verticalMargin = dip(8)
                        horizontalMargin = dip(4)
                    }

                    imageView {
                        scaleType = ImageView.ScaleType.FIT_XY
                        imageResource = R.drawable.ic_line
                    }.lparams {
                        width = dip(24)
                        height = dip(1)
                        gravity = Gravity.CENTER
                    }
                }.lparams {
                    gravity = Gravity.CENTER
                }

                // The whole generated block spans the parent's width and is centred within it.
                lparams {
                    width = matchParent
                    gravity = Gravity.CENTER
                }
            }
        }
    }

}
