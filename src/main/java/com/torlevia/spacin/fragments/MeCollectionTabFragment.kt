/*
 * Shows a user's collections as a two-column grid of cards inside a scrolling column that also
 * holds a loading indicator and an empty-state message. onCreateView builds that fixed frame with
 * Anko, and onViewCreated then starts loadCollections. loadCollections fetches from
 * CollectionRepository on the IO scheduler and handles the result on the main thread. A code-0
 * result hides the loading view and toggles the empty message. When the list is non-empty and the
 * third flag is set, it also replaces the contents of the me_collections_list container with a
 * grid built by generateCollections. The pending request is kept in loadDisposable and disposed in
 * onDestroyView, so its callback does not touch a torn-down layout.
 */
package com.torlevia.spacin.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.formatCountShort
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.CollectionDetailActivity
import com.torlevia.spacin.bean.dataTransform
import com.torlevia.spacin.components.circleShadowView
import com.torlevia.spacin.components.roundedImageView
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.repository.CollectionRepository
import com.torlevia.spacin.services.CollectionData
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.math.ceil
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.dip
import org.jetbrains.anko.gridLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.support.v4.nestedScrollView
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * userId is handed straight to the repository call and is the only input that selects which
 * collections are loaded.
 */
class MeCollectionTabFragment(private val userId: Long) : RxBaseFragment() {

    /**
     * Both views are assigned in onCreateView, so loadCollections must only run after it; reading
     * a lateinit before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var loadingView: View
    private lateinit var emptyView: View
    /**
     * Handle to the in-flight fetch; each loadCollections call overwrites it, and onDestroyView
     * disposes of it.
     */
    private var loadDisposable: Disposable? = null

    /**
     * Requests collections for userId with null as the first argument and updates the views built
     * in onCreateView. Only a result with code 0 changes anything. A non-zero code, or an error
     * whose handler is empty, leaves the loading view showing and the empty message hidden.
     */
    private fun loadCollections() {
        // The fetch runs on the IO scheduler, and observeOn moves the callback to the main thread
        // because it changes views.
        loadDisposable = CollectionRepository.fetchCollectionPage(null, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.code == 0) {
                    loadingView.visibility = View.GONE

                    // The second element of data is the collection list; an empty list shows the
                    // empty message and a non-empty one hides it.
                    emptyView.visibility = if (result.data!!.second.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    // The grid is rebuilt only when the list is non-empty and the third element is
                    // true; otherwise whatever is already in the container stays. Example: three
                    // items with third false hide the empty message but add no cards.
                    if (!result.data!!.second.isEmpty() && result.data!!.third) {
                        // Items are mapped with dataTransform into the CollectionData shape that
                        // generateCollections reads. The container is then cleared before the new
                        // grid is added, so a repeated load does not stack two grids. The
                        // container is found through view, which is null once the view is gone,
                        // and the safe calls then skip both steps.
                        val dataList = arrayListOf<CollectionData>()
                        for (collection in result.data!!.second) {
                            dataList.add(collection.dataTransform())
                        }
                        (view?.findViewById<View>(R.id.me_collections_list) as? LinearLayout)?.removeAllViews()
                        (view?.findViewById<View>(R.id.me_collections_list) as? LinearLayout)?.addView(
                            generateCollections(
                                dataList
                            )
                        )
                    }
                }
            }, { })
    }

    /**
     * Builds the frame once: a scroll view with a zero-size scrollbar holding, top to bottom, the
     * loading view, the hidden empty message and the empty list container that loadCollections
     * fills later.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return UI {
            nestedScrollView {
                scrollBarSize = 0
                verticalLayout {

                    // Inflated without a parent, so layout params on the XML root are dropped and
                    // addView gives it the vertical layout's defaults.
                    loadingView = inflater.inflate(R.layout.layout_list_loading, null)
                    addView(loadingView)

                    // Kept as a field so loadCollections can show it; it stays GONE until a
                    // successful result with an empty list.
                    emptyView = verticalLayout {
                        id = R.id.empty_message_layout
                        visibility = View.GONE
                        lparams(matchParent, matchParent)
                        imageView(R.drawable.empty_space).lparams(dip(192), dip(150)) {
                            topMargin = dip(63)
                            gravity = Gravity.CENTER
                        }
                        textView(R.string.collection_no_content) {
                            id = R.id.tv_msg
                            textColor = "#AAAAAA".parseColor()
                            textSize = 14F
                            gravity = Gravity.CENTER
                        }.lparams {
                            topMargin = dip(32)
                            gravity = Gravity.CENTER
                            margin = dip(50)
                        }
                    }.lparams(matchParent, wrapContent)

                    // The fixed id lets loadCollections find this container again with
                    // findViewById.
                    linearLayout {
                        id = R.id.me_collections_list
                    }.lparams(matchParent, matchParent)
                }.lparams(matchParent, matchParent)
            }
        }.view
    }

    /**
     * Loading starts here, after onCreateView has returned, so the lateinit views and the
     * fragment's view both exist when the result arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadCollections()
    }

    /**
     * Disposing before super stops a late result from reaching views of a destroyed layout;
     * nulling the field drops the reference.
     */
    override fun onDestroyView() {
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }

    /**
     * Builds a detached view tree with an AnkoContext on the host activity; requireActivity throws
     * if the fragment is not attached. Cards are placed in a GridLayout with two columns, one card
     * per item.
     */
    private fun generateCollections(dataList: List<CollectionData>): View {
        return with(AnkoContext.create(requireActivity())) {
            //添加列表
            verticalLayout {
                gridLayout {
                    columnCount = 2
                    for (index in dataList.indices) {
                        // Breaks once index reaches 10, so at most ten cards (five rows) are
                        // shown; with 13 items, indices 0–9 render and 10–12 are skipped.
                        if (index > 9) break
                        // Each card is a shadowed wrapper with 8dp corner radii and an 8dp shadow
                        // radius; its 4dp/6dp padding leaves room for the shadow around the
                        // 166x260dp content.
                        circleShadowView {
                            setCornerRadii(
                                dip(8).toFloat(),
                                dip(8).toFloat(),
                                dip(8).toFloat(),
                                dip(8).toFloat()
                            )
                            setShadowRadius(dip(8).toFloat())
                            setShadowColor("#1A000000".parseColor())
                            setShadowPadding(dip(4), dip(6), dip(4), dip(6))
                            // index is a fresh val on each loop pass, so each card's click opens
                            // the detail screen with that item's id and spaceId, passing null as
                            // the third argument.
                            onNoDoubleClick {
                                CollectionDetailActivity.start(
                                    context,
                                    dataList[index].id, null, dataList[index].spaceId
                                )
                            }
                            verticalLayout {
                                //Item背景
                                backgroundResource = R.drawable.background_collection_item
                                lparams(dip(166), dip(260))

                                //主体展示内容
                                //1.图层内容显示
                                relativeLayout {
                                    //背景图
                                    linearLayout {
                                        // Cover image, centre-cropped to fill the 166x170dp top
                                        // area of the card.
                                        roundedImageView {
                                            setCornerRadius(dip(8).toFloat(), dip(8).toFloat(), 0F, 0F)
                                            scaleType = ImageView.ScaleType.CENTER_CROP
                                            loadImageObject(dataList[index].coverUrl)
                                        }.lparams(matchParent, matchParent)
                                    }.lparams(matchParent, matchParent)

                                    //背景遮罩
                                    linearLayout {
                                        // A 42dp gradient strip pinned to the bottom of the cover
                                        // carries the article count over the image.
                                        backgroundResource = R.drawable.background_collection_gradient
                                        //3.内容文字版式
                                        //3.1文章数量
                                        textView {
                                            // The string resource is a format pattern filled with
                                            // articleCount.
                                            text = context.getString(R.string.collection_article_unit)
                                                .format(dataList[index].articleCount)
                                            textSize = 12F
                                            textColor = "#FFFFFF".parseColor()
                                        }.lparams() {
                                            topMargin = dip(18)
                                            leftMargin = dip(16)
                                        }
                                    }.lparams(matchParent, dip(42)) {
                                        alignParentBottom()
                                    }
                                }.lparams(dip(166), dip(170))

                                //2.文字内容
                                linearLayout {
                                    //2.1标题
                                    textView {
                                        text = dataList[index].title
                                        textColor = "#333333".parseColor()
                                        textSize = 15F
                                        // Titles longer than two lines end in an ellipsis so the
                                        // text stays within the 58dp row.
                                        maxLines = 2
                                        ellipsize = TextUtils.TruncateAt.END
                                        typeface = FontHolder.defaultTypeface
                                    }.lparams {
                                        margin = dip(10)
                                        gravity = Gravity.CENTER
                                    }
                                }.lparams(matchParent, dip(58))

                                //2.2星级和浏览量
                                linearLayout {
                                    //星级
                                    if (dataList[index].point == "0.0") {
                                        // This branch is chosen only when point is exactly the
                                        // string "0.0"; it shows a no-score label instead of
                                        // stars.
                                        textView {
                                            text = getString(R.string.collection_comment_no_score)
                                            textSize = 12F
                                            textColor = "#CCCCCC".parseColor()
                                        }.lparams {
                                            leftMargin = dip(10)
                                            gravity = Gravity.CENTER
                                            weight = 1F
                                        }
                                    } else {
                                        linearLayout {
                                            // point is parsed here, so it must be numeric text.
                                            // The score is rounded up and halved to give score2,
                                            // the number of full stars. The parity of the
                                            // rounded-up value decides whether a half star
                                            // follows.
                                            val score = dataList[index].point.toDouble()
                                            //目前最多5颗星
                                            val score2 = ceil(score) / 2
                                            val star = ceil(score).toInt()
                                            textView {
                                                text = dataList[index].point
                                                textColor = "#FF9F34".parseColor()
                                                textSize = 14F
                                            }.lparams() {
                                                gravity = Gravity.CENTER
                                                rightMargin = dip(4)
                                            }
                                            // Star i is full when i <= score2. It is half when it
                                            // lies in (score2, score2 + 1] and the rounded-up
                                            // score is odd. Otherwise it is empty. Example "6.5":
                                            // ceil 7, score2 3.5, odd, so stars 1–3 are full, 4 is
                                            // half and 5 is empty. Example "7.3": ceil 8, score2
                                            // 4.0, even, so 4 are full and 1 is empty.
                                            for (i in 1 until 6) {
                                                val starNum = i.toDouble()
                                                imageView {
                                                    if (starNum <= score2) imageResource =
                                                        R.drawable.ic_star_full
                                                    else if (starNum > score2 && starNum <= score2 + 1 && star % 2 != 0) {
                                                        imageResource = R.drawable.ic_star_half
                                                    } else imageResource = R.drawable.ic_star_empty
                                                }.lparams(dip(10), dip(10)) {
                                                    gravity = Gravity.CENTER
                                                    rightMargin = dip(4)
                                                }
                                            }
                                        }.lparams() {
                                            leftMargin = dip(10)
                                            gravity = Gravity.CENTER
                                            weight = 1F
                                        }
                                    }
                                    //浏览量
                                    linearLayout {
                                        // The view count sits at the right end of the row, because
                                        // the score section before it has weight 1 and takes the
                                        // remaining width.
                                        imageView(R.drawable.ic_browse)
                                            .lparams(dip(13), dip(10)) {
                                                gravity = Gravity.CENTER
                                            }
                                        textView {
                                            text = formatCountShort(dataList[index].viewCount)
                                            textSize = 12F
                                            textColor = "#AAAAAA".parseColor()
                                        }.lparams() {
                                            gravity = Gravity.CENTER
                                            leftMargin = dip(3)
                                            rightMargin = dip(10)
                                        }
                                    }.lparams(height = dip(30)) {
                                        gravity = Gravity.CENTER
                                    }
                                }
                            }
                        }.lparams {
                            width = wrapContent
                        }
                    }
                }.lparams {
                    width = wrapContent
                    // A single card is not centred but offset 12dp from the left; with two or more
                    // cards the grid is centred in the column.
                    if (dataList.size != 1) {
                        gravity = Gravity.CENTER
                    } else {
                        leftMargin = dip(12)
                    }
                }
                // The outer column spans the full width and centres the grid inside it.
                lparams(matchParent) {
                    gravity = Gravity.CENTER
                }
            }
        }
    }
}
