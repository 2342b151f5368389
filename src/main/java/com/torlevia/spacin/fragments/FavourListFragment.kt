/*
 * Shows the favour list that the hosting activity's intent points to, as a five-column grid of
 * avatars and names. onCreateView builds only an empty scroll view. onActivityCreated then calls
 * loadFavours, which queries the repository on an IO thread and passes the result to showFavours
 * on the main thread. showFavours either builds the grid with generateFavour and swaps it into the
 * scroll view, or reports the error code. Tapping a cell opens UserProfileActivity, with
 * member-control extras only when the space is known locally and the user has member data in it.
 */
package com.torlevia.spacin.fragments

import android.content.Context
import io.reactivex.schedulers.Schedulers
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.UserProfileActivity
import com.torlevia.spacin.bean.base.FrontResult
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.services.FavourData
import com.torlevia.spacin.util.UserNameText
import com.torlevia.spacin.util.addUserNameLabel
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showApiError

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 点赞列表
 */
class FavourListFragment : RxBaseFragment() {

    /**
     * Used both to fetch the favours and, later in each cell's click handler, to look up member
     * data for the tapped user.
     */
    val repository = SpaceDataRepository()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is discarded; the fragment's view is the one built by the
        // Anko UI block below.
        super.onCreateView(inflater, container, savedInstanceState)
        return UI {
            verticalLayout {
                scrollView {
                    // showFavours finds the scroll view by this id to fill it, so the id must stay
                    // on this view.
                    id = R.id.favour_list_scrollview
                }.lparams {
                    width = matchParent
                }
            }
        }.view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so the scroll view already exists by the time results reach
        // showFavours.
        loadFavours()
    }

    private fun loadFavours() {
        // A missing extra falls back to 0 for both ids.
        val spaceId = activity!!.intent.getLongExtra("spaceId", 0)
        val innerId = activity!!.intent.getLongExtra("innerId", 0)
        // Checked once, synchronously, before the request starts. The value is captured for every
        // cell's click handler, so later changes to the local space data are not seen.
        val hasSpace: Boolean = repository.getSpaceDataById(spaceId) != null
        // The request runs on the IO scheduler and is observed on the main thread, because
        // showFavours builds and attaches views.
        repository.getFavours(innerId, spaceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(this.bindToLifecycle())
            .subscribe(Consumer<FrontResult<*>> {
                showFavours(spaceId, hasSpace, it)
            })
    }

    private fun showFavours(spaceId: Long, hasSpace: Boolean, it: FrontResult<*>) {
        // Only code 0 builds the list. The data is force-unwrapped and cast unchecked to
        // List<FavourData>.
        if (it.code == 0) {
            // If the fragment has no view, or the id does not resolve to a ScrollView, the
            // safe-call chain skips both clearing and adding. Clearing first matters because a
            // ScrollView may hold only one child.
            val view = generateFavour(
                context!!,
                it.data!! as List<FavourData>,
                spaceId,
                hasSpace
            )
            (this.view?.findViewById<View>(R.id.favour_list_scrollview) as? ScrollView)?.also { scroll ->
                scroll.removeAllViews()
            }?.addView(view)
        } else {
            // Any non-zero code goes to showApiError with both extra arguments null.
            activity!!.showApiError(it.code, null, null)
        }
    }


    private fun generateFavour(
        context: Context,
        data: List<FavourData>,
        spaceId: Long,
        hasSpace: Boolean
    ): View {
        // Builds the views without setting them as content. Here the owner is the context itself,
        // which is what scaleHeightFromDesign is called on.
        val ankoContext = AnkoContext.create(context, false)
        return ankoContext.verticalLayout {
            gridLayout {
                // Cells fill rows left to right, so 12 favours give rows of 5, 5 and 2.
                columnCount = 5
                // Each favour becomes one vertical cell: an avatar with an optional role badge,
                // the name below it, and a click handler on the whole cell.
                for (favour in data) {
                    verticalLayout {
                        relativeLayout {

                            // The avatar source is chosen by getAvatarOrDefault from both the
                            // avatar and the user status.
                            circleImageView {
                                this.loadAvatarImage(getAvatarOrDefault(favour.avatar, favour.userStatus)
                                )
                            }.lparams {
                                width = dip(50)
                                height = dip(50)
                            }

                            // Role badge for the space creator and admins
                            if (favour.spaceRole < 3) {
                                // Role 2 shows the admin string and any other role below 3 shows
                                // the creator string. For example, role 1 gives creator, role 2
                                // gives admin, and role 3 or higher gives no badge.
                                cardView {
                                    radius = dip(2).toFloat()
                                    setCardBackgroundColor("#FDA956".parseColor())
                                    elevation = 0f

                                    linearLayout {
                                        textView {
                                            text =
                                                context.getString(
                                                    if (favour.spaceRole == 2)
                                                        R.string.space_member_admin
                                                    else
                                                        R.string.space_member_creator
                                                )
                                            textSize = 10f
                                            textColor = "#FFFFFF".parseColor()
                                        }.lparams {
                                            gravity = Gravity.CENTER
                                            margin = dip(3)
                                        }
                                    }.lparams {
                                        height = matchParent
                                    }
                                }.lparams {
                                    // The 14dp badge sits centred on the bottom edge of the 50dp
                                    // avatar box, overlapping the avatar.
                                    centerHorizontally()
                                    alignParentBottom()
                                    height = dip(14)
                                }
                            }
                        }.lparams {
                            width = dip(50)
                            height = dip(50)
                            leftMargin = dip(10f)
                            rightMargin = dip(10f)
                            // The top margin starts from a design value of 10, scaled by
                            // scaleHeightFromDesign and then converted to dip.
                            topMargin = dip(ankoContext.owner.scaleHeightFromDesign(10))
                            gravity = Gravity.CENTER
                        }

                        verticalLayout {
                            linearLayout {
                                // The name comes from getDisplayUserName, so user status can
                                // change what is shown. It is limited to one line with an ellipsis
                                // at the end.
                                addUserNameLabel(
                                    UserNameText(
                                        this.context,
                                        3,
                                        userName = getDisplayUserName(
                                            favour.userName, favour.userStatus, context
                                        ),
                                        textSize = 12f,
                                        textColor = "#FF777777".parseColor(),
                                        maxLines = 1,
                                        ellipsize = TextUtils.TruncateAt.END
                                    )
                                )
                            }.lparams {
                                width = wrapContent
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            // This matches the avatar box's 50dp width and 10dp side margins, so
                            // names line up under their avatars.
                            width = dip(50)
                            leftMargin = dip(10f)
                            rightMargin = dip(10f)
                            topMargin = dip(ankoContext.owner.scaleHeightFromDesign(2))
                            gravity = Gravity.CENTER
                        }

                        // onNoDoubleClick is attached to the whole cell, covering both the avatar
                        // and the name.
                        onNoDoubleClick {
                            val intent =
                                Intent(this@FavourListFragment.context,
                                    UserProfileActivity::class.java)
                            // Member control is granted only when the space was found locally and
                            // the repository has member data for this user in that space. Only in
                            // that case is isTransfer forwarded from the host intent, defaulting
                            // to false.
                            if (hasSpace && repository.getMemberData(
                                    spaceId,
                                    favour.userId
                                ) != null
                            ) {
                                intent.putExtra("hasMemberControl", true)
                                intent.putExtra(
                                    "isTransfer",
                                    activity!!.intent.getBooleanExtra(
                                        "isTransfer",
                                        false
                                    )
                                )
                            } else {
                                intent.putExtra("hasMemberControl", false)
                            }
                            // spaceId and userId are passed on both branches.
                            intent.putExtra("spaceId", spaceId)
                            intent.putExtra("userId", favour.userId)
                            this@FavourListFragment.startActivity(intent)
                        }
                    }
                }
            }.lparams {
                width = wrapContent
                // Fewer than five favours cannot fill a row, so the grid is aligned to the start
                // with a 10dp left margin; five or more are centred. For example, 3 favours are
                // start-aligned and 7 are centred.
                if (data.size < 5) {
                    gravity = Gravity.START
                    this.leftMargin = dip(10f)
                } else {
                    gravity = Gravity.CENTER
                }
                height = matchParent
            }
        }
    }

}
