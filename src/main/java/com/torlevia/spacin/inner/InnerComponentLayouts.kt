/*
 * Builds the inner-list screen's views in code with the Anko DSL: an empty-state card, an unread
 * badge above three empty section containers, a question block, a horizontally scrolling block of
 * pinned items, and a live-room entry. Each function creates its own AnkoContext and returns a new
 * root view. It tags children with resource ids so the caller can find them and fill, show or hide
 * them. Taps launch activities through intents that carry spaceId and other extras. The pinned
 * block calls back into InnerFragment. The live block requests camera and audio permissions before
 * openLiveRoom chooses between the owner screen and the player screen.
 */
package com.torlevia.spacin.inner

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.ExtraInnerListActivity
import com.torlevia.spacin.activities.LiveOwnerActivity
import com.torlevia.spacin.activities.LivePlayerActivity
import com.torlevia.spacin.activities.NewInnerActivity
import com.torlevia.spacin.activities.QuestionListActivity
import com.torlevia.spacin.components.ChoiceDialogUtil
import com.torlevia.spacin.components.circleImageView
import com.torlevia.spacin.fragments.InnerFragment
import com.torlevia.spacin.services.Inner
import com.torlevia.spacin.services.LiveRoomData
import com.torlevia.spacin.services.QuestionData
import com.torlevia.spacin.util.OssImageManager
import com.torlevia.spacin.util.getAvatarOrDefault
import com.torlevia.spacin.util.checkLoginAndExecute
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getDisplayUserName
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.horizontalScrollView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.sdk25.coroutines.onLongClick

/**
 * Holds no state; every call builds a new view tree, so the same function can be called again to
 * rebuild a section.
 */
object InnerComponentLayouts {
    /**
     * The root frame starts hidden. The tip text (inner_empty_tweet_tip) and the create button
     * (inner_list_create) are exposed only through their ids, and this function sets no click
     * listener on the button.
     */
    fun emptyCardView(context: Context): View {
        val view = with(AnkoContext.create(context)) {
            frameLayout {
                id = R.id.inner_empty_card_layout
                padding = dip(12)
                // GONE keeps the card out of layout until whoever holds the view changes its
                // visibility.
                visibility = View.GONE
                //背景
                cardView {
                    setCardBackgroundColor("#FFFFFF".parseColor())
                    radius = dip(8).toFloat()
                    verticalLayout {

                        imageView {
                            imageResource = R.drawable.empty_tweet
                        }.lparams(dip(192), dip(150)) {
                            // The vertical stack is image (63dp top margin plus 150dp tall), tip
                            // text, then button (36dp margin plus 40dp tall). That is 289dp plus
                            // the text height inside the card's 400dp.
                            topMargin = dip(63)
                            gravity = Gravity.CENTER
                        }

                        textView {
                            id = R.id.inner_empty_tweet_tip
                            text = ctx.getString(R.string.inner_list_empty_tweet_tips)
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14f
                            gravity = Gravity.CENTER
                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                        }

                        cardView {
                            id = R.id.inner_list_create
                            setCardBackgroundColor(Color.TRANSPARENT)
                            cardElevation = 0f
                            // A 20dp radius on a 40dp-tall card turns the button into a pill; the
                            // drawable on the inner relativeLayout provides its visible fill.
                            radius = dip(20).toFloat()
                            relativeLayout {
                                backgroundResource = R.drawable.background_empty_button

                                textView {
                                    textSize = 14F
                                    textColor = "#92D4CD".parseColor()
                                    text = context.getString(R.string.inner_list_create_inner)
                                }.lparams(wrapContent, wrapContent) {
                                    horizontalMargin = dip(22)
                                    centerVertically()
                                }
                            }.lparams(wrapContent, matchParent)

                        }.lparams(wrapContent, dip(40)) {
                            topMargin = dip(36)
                            gravity = Gravity.CENTER
                        }

                        // An empty view with weight 1 takes whatever height is left in the
                        // vertical layout below the button.
                        view().lparams(wrapContent, wrapContent) {
                            weight = 1f
                        }

                    }
                    //布局参数设置在卡片自身上
                    lparams(wrapContent, dip(400))
                }
            }
        }
        return view
    }

    /**
     * Returns a vertical stack: a hidden unread badge, then three empty containers with ids for
     * the pinned, live and question sections. Callers look these up by id and add content to them.
     */
    fun unreadBadge(context: Context): View {
        val view = with(AnkoContext.create(context)) {
            verticalLayout {
                cardView { //新消息显示点
                    // Stays hidden until the count text (inner_list_unread_count) is set and the
                    // card is made visible.
                    visibility = View.GONE
                    id = R.id.inner_list_unread_layout
                    radius = dip(4).toFloat()
                    cardElevation = 0f
                    setCardBackgroundColor("#CC000000".parseColor())
                    linearLayout {
                        textView {
                            id = R.id.inner_list_unread_count
                            textSize = 14f
                            textColor = "#FFFFFFFF".parseColor()

                        }.lparams(wrapContent, wrapContent) {
                            gravity = Gravity.CENTER
                            leftMargin = dip(12)
                            rightMargin = dip(10)
                        }

                        // The cancel area is 30dp wide and stretches to the badge's full height,
                        // giving a larger tap target than the 10dp icon inside it. It is reachable
                        // by the inner_list_unread_cancel id.
                        relativeLayout {
                            id = R.id.inner_list_unread_cancel
                            imageView {
                                imageResource = R.drawable.ic_delete_grey
                            }.lparams(wrapContent, wrapContent) {
                                // These values replace the wrapContent passed to lparams, fixing
                                // the icon at 10dp by 10dp.
                                height = dip(10)
                                width = dip(10)
                                centerVertically()
                                centerHorizontally()
                            }
                        }.lparams(dip(30), wrapContent) {
                            height = matchParent
                        }
                    }.lparams(wrapContent, matchParent)
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                    bottomMargin = dip(16)
                    // Overrides the wrapContent height given to lparams, so the badge is always
                    // 30dp tall with 4dp rounded corners.
                    height = dip(30)
                }

                verticalLayout {
                    id = R.id.inner_list_layout_sticky
                }.lparams(matchParent, wrapContent)
                verticalLayout {
                    id = R.id.inner_list_layout_live
                }.lparams(matchParent, wrapContent)
                verticalLayout {
                    id = R.id.inner_list_layout_question
                }.lparams(matchParent, wrapContent)
            }
        }
        return view
    }

    /**
     * Builds the question section: a header with the title, an optional count and an optional red
     * dot, then a divider. Below that comes either one row per question or a "post a question"
     * prompt. Which one shows depends only on whether questionList is empty. Tapping the block
     * opens the question list; tapping the small post button opens the post screen after a login
     * check.
     */
    fun questionBlock(context: Context, spaceId: Long?, count: Int, questionList: List<QuestionData>, hasRedPoint: Boolean): View {

        val view = with(AnkoContext.create(context)) {
            linearLayout {
                backgroundResource = R.drawable.background_live_block
                id = R.id.inner_question_layout
                cardView {
                    radius = dip(8).toFloat()
                    setCardBackgroundColor(Color.WHITE)
                    elevation = 0f
                    verticalLayout {
                        linearLayout {
                            id = R.id.inner_question_header
                            textView {
                                // With count 0 the title is just the question string. With count 5
                                // it is that string followed by "(5)".
                                if (count == 0) {
                                    text = context.getString(R.string.question)
                                } else {
                                    text = "${context.getString(R.string.question)}($count)"
                                }
                                textSize = 12f
                                textColor = "#444444".parseColor()
                            }.lparams(wrapContent, wrapContent) {
                                gravity = Gravity.CENTER
                                leftMargin = dip(16)
                            }
                            cardView {
                                id = R.id.inner_question_layout_red_point
                                // The 8dp card with a 4dp radius draws a round dot. It can also be
                                // found later by id to toggle it.
                                visibility = if (hasRedPoint) View.VISIBLE else View.GONE
                                radius = dip(4).toFloat()
                                setCardBackgroundColor("#F43530".parseColor())
                                elevation = 0f
                            }.lparams(dip(8), dip(8)) {
                                gravity = Gravity.CENTER
                                leftMargin = dip(6)
                            }
                        }.lparams(matchParent, dip(32))
                        view {
                            backgroundColor = "#E3E4E5".parseColor()
                        }.lparams(matchParent, maxOf(1, dip(0.5f)))
                        verticalLayout {
                            // Exactly one of this list and the prompt below is visible, because
                            // both test questionList.isEmpty() with opposite results.
                            visibility = if (questionList.isEmpty()) View.GONE else View.VISIBLE
                            // Adds one row per question with no cap. Rows sit 12dp apart, and the
                            // block's own height is fixed further down, so how many rows fit
                            // depends on that height.
                            questionList.forEach { data ->
                                linearLayout {
                                    imageView {
                                        imageResource = R.drawable.ic_question
                                    }.lparams(wrapContent, wrapContent) {
                                        width = dip(16)
                                        height = dip(16)
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(12)
                                    }
                                    textView {
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                        text = data.content
                                        setSingleLine(true)
                                        ellipsize = TextUtils.TruncateAt.END
                                        typeface = FontHolder.boldTypeface
                                    }.lparams(wrapContent, wrapContent) {
                                        // width matchParent with weight 1 makes the title take the
                                        // space left after the icon and the reply count. Long text
                                        // is cut to one line with an ellipsis.
                                        width = matchParent
                                        gravity = Gravity.CENTER
                                        leftMargin = dip(5)
                                        weight = 1f
                                    }
                                    textView {
                                        textColor = "#AAAAAA".parseColor()
                                        textSize = 12f
                                        // Puts the answer count directly in front of the replies
                                        // string with no separator, for example 3 followed by the
                                        // replies text.
                                        text = "${data.answerCnt}${context.getString(R.string.question_replies)}"
                                    }.lparams(wrapContent, wrapContent) {
                                        gravity = Gravity.CENTER
                                        rightMargin = dip(12)
                                    }
                                }.lparams(matchParent, wrapContent) {
                                    topMargin = dip(12)
                                }
                            }
                        }.lparams(matchParent, wrapContent)
                        linearLayout {
                            visibility = if (questionList.isEmpty()) View.VISIBLE else View.GONE
                            linearLayout {
                                id = R.id.inner_question_post_button
                                textView {
                                    text = context.getString(R.string.question_post_tips)
                                    textSize = 14f
                                    textColor = "#CCCCCC".parseColor()
                                }.lparams(matchParent, wrapContent) {
                                    gravity = Gravity.CENTER
                                    weight = 1f
                                }
                                cardView {
                                    // This card sits inside the block's own click area. Android
                                    // delivers the tap to the innermost clickable view, so tapping
                                    // the button opens the post screen, not the question list.
                                    onNoDoubleClick {
                                        // The intent is built and started only inside the lambda
                                        // handed to checkLoginAndExecute. The third argument is
                                        // passed as false.
                                        checkLoginAndExecute(context,{
                                            val intent = Intent(context, NewInnerActivity::class.java)
                                            intent.putExtra("postType", 1)
                                            intent.putExtra("spaceId", spaceId)
                                            intent.putExtra("questionFromInnerList", true)
                                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed
                                            // when context is not an Activity. The same flag is
                                            // added to every intent in this object.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            context.startActivity(intent)
                                        }, false)
                                    }
                                    setCardBackgroundColor("#66C2B9".parseColor())
                                    radius = dip(16).toFloat()
                                    elevation = 0f
                                    relativeLayout {
                                        textView {
                                            text = context.getString(R.string.question_post)
                                            textColor = "#FFFFFF".parseColor()
                                            textSize = 14f
                                        }.lparams(wrapContent, wrapContent) {
                                            centerInParent()
                                        }
                                    }.lparams(matchParent, matchParent) {
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams(dip(72), dip(32)) {
                                    leftMargin = dip(4)
                                    rightMargin = dip(12)
                                }
                            }.lparams(matchParent, wrapContent) {
                                leftMargin = dip(12)
                                gravity = Gravity.CENTER
                            }
                        }.lparams(matchParent, matchParent)
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent)
                // Tapping anywhere else on the block opens QuestionListActivity for the same
                // spaceId; a nullable spaceId is put into the intent as is.
                onNoDoubleClick {
                    val intent = Intent(context, QuestionListActivity::class.java)
                    intent.putExtra("spaceId", spaceId)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                // Height comes from count, not from the list size. Count 1 gives 74dp; count 0 or
                // 2 and above give 104dp. A 16dp gap is kept below.
                lparams(matchParent, if (count == 1) dip(74) else dip(104)) {
                    bottomMargin = dip(16)
                }
            }
        }
        return view
    }

    /**
     * Builds the pinned section: a header row with a "view all N" link, a horizontal strip of at
     * most six cards, an extra "more" card when there are over six, and a divider. A card tap
     * calls fragment.favorCallback. A long press may offer an unpin menu routed to
     * fragment.onInnerMenuSelected.
     */
    fun stickyInnerBlock(fragment: InnerFragment, innerList: List<Inner>, spaceId: Long, stickyCount: Int): View {
        // requireContext throws IllegalStateException when the fragment is not attached, so this
        // must be called while it is.
        val context = fragment.requireContext()
        val view = with(AnkoContext.create(context)) {
            verticalLayout {
                linearLayout {
                    imageView {
                        imageResource = R.drawable.ic_stick
                    }.lparams(dip(14), dip(14)) {
                        leftMargin = dip(2)
                        gravity = Gravity.CENTER
                    }
                    textView {
                        text = ctx.getString(R.string.inner_list_sticky_block)
                        textColor = "#FFFFFF".parseColor()
                        textSize = 12f
                    }.lparams(wrapContent, wrapContent) {
                        weight = 1f

                        leftMargin = dip(4)

                        gravity = Gravity.CENTER
                    }


                    textView {
                        // INVISIBLE rather than GONE keeps the space of the hidden link and arrow,
                        // so the title's weighted width is the same whether the list is empty or
                        // not.
                        visibility = if (innerList.isEmpty()) View.INVISIBLE else View.VISIBLE
                        // The number is the full list size, not the cards shown. With 9 items it
                        // shows 9 even though only six cards are built.
                        text = ctx.getString(R.string.inner_list_view_all) + " ${innerList.size}"
                        textColor = "#FFFFFF".parseColor()
                        textSize = 11f
                    }.lparams(wrapContent, wrapContent) {
                        gravity = Gravity.CENTER
                    }

                    imageView {
                        visibility = if (innerList.isEmpty()) View.INVISIBLE else View.VISIBLE
                        imageResource = R.drawable.ic_arrow_white
                    }.lparams(dip(4), dip(7)) {
                        gravity = Gravity.CENTER
                        leftMargin = dip(3)
                    }

                    // The listener is on the whole header row, so tapping the title, the count or
                    // the arrow all open ExtraInnerListActivity with type "sticky".
                    onNoDoubleClick {
                        val intent = Intent(context, ExtraInnerListActivity::class.java)
                        intent.putExtra("spaceId", spaceId)
                        intent.putExtra("type", "sticky")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                }.lparams(matchParent, dip(16)) {
                    topMargin = dip(2)
                }

                horizontalScrollView {
                    isHorizontalScrollBarEnabled = false
                    linearLayout {
                        innerList.forEachIndexed { index, inner ->
                            if (index < 6) {
                                cardView {
                                    radius = dip(8).toFloat()
                                    setCardBackgroundColor("#D9FFFFFF".parseColor())
                                    elevation = 0f
                                    // A null articleData builds a post card with avatar, name,
                                    // notice tag and body text. Otherwise it builds an article
                                    // card with title and description.
                                    if (inner.articleData == null) {
                                        verticalLayout {
                                            linearLayout {
                                                circleImageView {
                                                    loadImageObject(getAvatarOrDefault(inner.avatar, inner.userStatus))
                                                    scaleType = ImageView.ScaleType.CENTER_CROP
                                                }.lparams(dip(16), dip(16))
                                                textView {
                                                    text = getDisplayUserName(inner.userName, inner.userStatus, context)
                                                    textSize = 11f
                                                    textColor = "#333333".parseColor()
                                                    setSingleLine(true)
                                                    ellipsize = TextUtils.TruncateAt.END
                                                }.lparams(wrapContent, wrapContent) {
                                                    leftMargin = dip(2)
                                                    weight = 1f
                                                }
                                                linearLayout {
                                                    backgroundResource = R.drawable.background_notice_icon
                                                    // Only isNotice equal to true shows the notice tag;
                                                    // both null and false hide it.
                                                    if (inner.isNotice != null) {
                                                        if (inner.isNotice!!) {
                                                            visibility = View.VISIBLE
                                                        } else {
                                                            visibility = View.GONE
                                                        }
                                                    } else {
                                                        visibility = View.GONE
                                                    }
                                                    textView {
                                                        text = context.getString(R.string.inner_list_inner_notice)
                                                        textSize = 11f
                                                        textColor = "#66C2B9".parseColor()
                                                    }.lparams(wrapContent, wrapContent) {
                                                        gravity = Gravity.CENTER
                                                        horizontalMargin = dip(6)
                                                    }
                                                }.lparams(wrapContent, dip(15)) {
                                                    leftMargin = dip(6)
                                                }
                                            }.lparams(matchParent, wrapContent)
                                            textView {
                                                // The body text comes from the fragment, which
                                                // decides how an Inner is turned into display text.
                                                // It is limited to three lines with an ellipsis.
                                                text = fragment.getInnerContent(inner)
                                                textSize = 13f
                                                textColor = "#333333".parseColor()
                                                maxLines = 3
                                                ellipsize = TextUtils.TruncateAt.END
                                            }.lparams(wrapContent, wrapContent) {
                                                topMargin = dip(8)
                                            }
                                        }.lparams(matchParent, wrapContent) {
                                            margin = dip(12)
                                        }
                                    } else {//文章
                                        // Article cards use 12dp side and 8dp vertical margins,
                                        // compared with 12dp on every side for post cards, to fit
                                        // the larger 15sp bold title.
                                        verticalLayout {
                                            textView {
                                                text = inner.articleData!!.title
                                                textSize = 15f
                                                textColor = "#333333".parseColor()
                                                maxLines = 1
                                                ellipsize = TextUtils.TruncateAt.END
                                                typeface = FontHolder.boldTypeface
                                            }.lparams()

                                            textView {
                                                text = inner.articleData!!.description
                                                textSize = 13f
                                                textColor = "#333333".parseColor()
                                                maxLines = 3
                                                ellipsize = TextUtils.TruncateAt.END
                                            }.lparams(wrapContent, wrapContent) {
                                                topMargin = dip(8)
                                            }
                                        }.lparams(matchParent, wrapContent) {
                                            horizontalMargin = dip(12)
                                            verticalMargin = dip(8)
                                        }
                                    }
                                    // A tap on any card hands the item and false to the fragment's
                                    // favorCallback.
                                    onNoDoubleClick {
                                        fragment.favorCallback(inner, false)
                                    }
                                    onLongClick {
                                        val adapter = ArrayList<String>()
                                        val menuList = ArrayList<Int>()
                                        // The dialog is built only when stickyCount is at most 2;
                                        // otherwise a long press does nothing. menuList maps each
                                        // dialog row to an action code, so picking row 0 sends
                                        // code 0 to onInnerMenuSelected.
                                        if (stickyCount <= 2) {
                                            adapter.add(context.getString(R.string.main_inner_cancel_stick))
                                            menuList.add(0)
                                            // Converts the index picked in the dialog into the
                                            // action code through menuList before calling the
                                            // fragment. This keeps row order and action codes
                                            // independent.
                                            val setFavorCallback = object : (Int) -> Unit {
                                                override fun invoke(int: Int) {
                                                    fragment.onInnerMenuSelected(inner, menuList[int])
                                                }
                                            }
                                            ChoiceDialogUtil.showListMenu(context, adapter, setFavorCallback)
                                        }
                                    }
                                }.lparams(dip(154), dip(98)) {
                                    rightMargin = dip(8)
                                }
                            }
                        }
                        // The "more" card appears only when the list goes past the six-card cap,
                        // and it opens the same full pinned list as the header.
                        if (innerList.size > 6) {
                            cardView {
                                radius = dip(8).toFloat()
                                setCardBackgroundColor("#D9FFFFFF".parseColor())
                                elevation = 0f
                                relativeLayout {
                                    textView {
                                        text = ctx.getString(R.string.more)
                                        textColor = "#333333".parseColor()
                                        textSize = 14f
                                    }.lparams(wrapContent, wrapContent) {
                                        centerInParent()
                                    }
                                }.lparams(matchParent, matchParent)
                                onNoDoubleClick {
                                    val intent = Intent(context, ExtraInnerListActivity::class.java)
                                    intent.putExtra("type", "sticky")
                                    intent.putExtra("spaceId", spaceId)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    context.startActivity(intent)
                                }
                            }.lparams(dip(90), dip(98)) {
                                rightMargin = dip(8)
                            }
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, dip(98)) {
                    topMargin = dip(13)
                }

                // A 1dp translucent white line separates this section from what follows, with 20dp
                // above it, 16dp below it and 10dp insets on each side.
                view {
                    backgroundColor = "#38FFFFFF".parseColor()
                }.lparams(matchParent, dip(1)) {
                    topMargin = dip(20)
                    bottomMargin = dip(16)
                    horizontalMargin = dip(10)
                }
            }
        }
        return view
    }

    /**
     * Builds a 72dp row showing the live host's avatar, name and a "live now" label. context must
     * be an Activity because RxPermissions is created from it and openLiveRoom starts screens from
     * it.
     */
    fun liveRoomBlock(context: Activity, roomData: LiveRoomData, spaceId: Long, userId: Long): View {
        val view = with(AnkoContext.create(context)) {
            linearLayout {
                backgroundResource = R.drawable.background_live_block
                cardView {
                    radius = dip(8).toFloat()
                    setCardBackgroundColor(Color.TRANSPARENT)
                    elevation = 0f
                    linearLayout {
                        imageView {
                            id = R.id.inner_live_block_avatar
                            // An empty avatar string loads the bundled default avatar. Any other
                            // value is passed through OssImageManager.downloadStyledUri before
                            // loading.
                            if (roomData.avatar == "") {
                                loadImageObject(R.drawable.default_avatar)
                            } else {
                                loadImageObject(OssImageManager.downloadStyledUri(roomData.avatar))
                            }
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(dip(72), dip(72)) {

                        }
                        verticalLayout {
                            textView {
                                id = R.id.inner_live_block_username
                                textColor = "#FFFFFF".parseColor()
                                textSize = 15f
                                text = roomData.userName
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(13)
                            }
                            textView {
                                textColor = "#777777".parseColor()
                                textSize = 12f
                                // Appends a literal "..." to the localized "live now" text.
                                text = ctx.getString(R.string.live_live_now) + ("...")
                            }.lparams(wrapContent, wrapContent) {
                                topMargin = dip(6)
                            }
                        }.lparams(matchParent, matchParent) {
                            leftMargin = dip(21)
                        }
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent)
                // The permission request runs again on every tap, and only its single combined
                // result reaches openLiveRoom.
                onNoDoubleClick {
                    // requestEachCombined emits one result for camera and audio together, so
                    // openLiveRoom opens the room once, and only when both are granted.
                    RxPermissions(context).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO).subscribe(Consumer<Permission> {
                        openLiveRoom(roomData, userId, context, spaceId, it)
                    })
                }
                // The fixed 72dp height matches the 72dp square avatar, so the image fills the
                // row's height.
                lparams(matchParent, dip(72)) {
                    bottomMargin = dip(16)
                }
            }
        }
        return view
    }

    /**
     * Opens the right live screen once camera and audio are both granted. If the room's userId
     * equals currentUserId, it opens the owner screen to continue that room; otherwise it opens
     * the player screen for the room. When permission is not granted, no screen is opened.
     */
    private fun openLiveRoom(data: LiveRoomData, currentUserId: Long, activity: Activity, spaceId: Long, permission: Permission) {
        if (permission.granted) {
            // currentUserId is the userId passed into liveRoomBlock, and it is compared with the
            // room owner's id from LiveRoomData.
            if (data.userId == currentUserId) { //自己作为房主
                // The owner intent carries roomId, liveId and isContinue set to true, plus the two
                // display flags from the room data.
                val intent = Intent(activity, LiveOwnerActivity::class.java)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("roomId", data.roomId)
                intent.putExtra("liveId", data.liveId)
                intent.putExtra("isContinue", true)
                intent.putExtra("obsFlag", data.obsFlag)
                intent.putExtra("showOnlineCntFlag", data.showOnlineCntFlag)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            } else {
                // The player intent carries the room id together with the owner's name and id
                // instead of a liveId, plus the same two display flags.
                val intent = Intent(activity, LivePlayerActivity::class.java)
                intent.putExtra("roomId", data.roomId)
                intent.putExtra("ownerName", data.userName)
                intent.putExtra("ownerUserId", data.userId)
                intent.putExtra("spaceId", spaceId)
                intent.putExtra("obsFlag", data.obsFlag)
                intent.putExtra("showOnlineCntFlag", data.showOnlineCntFlag)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        } else {
            //未授权
            val showRationale = permission.shouldShowRequestPermissionRationale
        }
    }
}
