/*
 * Builds and binds a RecyclerView row that shows one of four sections, chosen by the item's
 * numeric type: a search bar, a banner carousel, a container the caller fills, or a thin spacer.
 * createView builds the whole view tree in code with Anko and gives each section a fixed id. The
 * holder looks those ids up once when it is constructed. onBindViewHolder hides all four sections
 * and then shows at most one, so the view given to the holder must come from createView or carry
 * the same ids.
 */
package com.torlevia.spacin.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.SearchActivity
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.services.BannerData
import com.torlevia.spacin.util.getScreenWidthDp
import com.torlevia.spacin.util.getScreenWidthPx
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.showImagePreview
import com.youth.banner.Banner
import com.youth.banner.Transformer
import com.youth.banner.loader.ImageLoader

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The view's context must be an Activity, because binding casts to Activity and starts screens
 * from it.
 */
class InnerExtraItemViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    companion object{
        /**
         * Stacks the sections top to bottom in a fixed order: search, banner, collection, spacer.
         */
        fun createView(context: Context): View {
            return with(AnkoContext.create(context)) {
                verticalLayout {
                    // Taken from the outer AnkoContext, so the string lookup below does not depend
                    // on the receiver of the nested builder.
                    val mContext = this@with.ctx

                    linearLayout {
                        id = R.id.inner_extra_item_search
                        gravity = Gravity.CENTER
                        backgroundResource = R.drawable.background_search_gray
                        imageView {
                            imageResource = R.drawable.ic_search
                            setColorFilter("#d4d4d4".parseColor())
                        }.lparams {
                            width = dip(16)
                            height = dip(16)
                            rightMargin = dip(4)
                        }

                        textView {
                            text = mContext.getString(R.string.search)
                            textSize = 15F
                            textColor = "#cecece".parseColor()
                        }

                        lparams {
                            // Height scales with screen width; for example, a 1080 px wide screen
                            // gives 1080*32/350, which integer division truncates to 98 px.
                            height = context.getScreenWidthPx()*32/350
                            width = matchParent
                            bottomMargin = dip(8)
                        }
                    }

                    relativeLayout {
                        id = R.id.inner_extra_item_banner
                        backgroundColor = Color.TRANSPARENT
                        // Both cards have the same size and margin and no placement rules, so the
                        // second card sits on top of this one. This card's static banner image
                        // lies behind it.
                        cardView {
                            radius = dip(8).toFloat()
                            setCardBackgroundColor(Color.TRANSPARENT)
                            elevation = 0F
                            imageView {
                                imageResource = R.drawable.banner
                            }.lparams {
                                width = matchParent
                                height = matchParent
                            }
                        }.lparams {
                            width = matchParent
                            // Screen width in dp is converted back to px and divided by 2.5; for
                            // example, 360 dp at density 3 gives 1080 px and a height of 432 px.
                            height = (dip(context.getScreenWidthDp()) / 2.5).toInt()
                            topMargin = dip(8)
                        }
                        cardView {
                            radius = dip(8).toFloat()
                            setCardBackgroundColor(Color.TRANSPARENT)
                            elevation = 0F
                            // The inflated layout must contain the Banner with id
                            // spaces_list_banner, which binding looks up.
                            addView(View.inflate(context, R.layout.main_banner, null))
                        }.lparams {
                            width = matchParent
                            height = (dip(context.getScreenWidthDp()) / 2.5).toInt()
                            topMargin = dip(8)
                        }

                        lparams {
                            width = matchParent
                            height = wrapContent
                            bottomMargin = dip(16)
                        }
                    }

                    // Left empty here; its children come only from the collectionInit callback at
                    // bind time.
                    verticalLayout {
                        id = R.id.inner_extra_item_collection
                        backgroundColor = Color.TRANSPARENT

                        lparams {
                            width = matchParent
                            height = wrapContent
                        }
                    }

                    // Its 2 dp height is the whole content of the empty-type row.
                    verticalLayout {
                        id = R.id.inner_extra_item_empty
                        backgroundColor = Color.TRANSPARENT
                    }.lparams {
                        height = dip(2)
                    }

                    lparams {
                        width = matchParent
                    }
                }
            }
        }
    }

    private val searchView = view.findViewById<View>(R.id.inner_extra_item_search)
    private val bannerView = view.findViewById<View>(R.id.inner_extra_item_banner)
    /**
     * This is null if the view is missing or is not a LinearLayout, and in that case type 5 shows
     * nothing.
     */
    private val collectionView = view.findViewById<View>(R.id.inner_extra_item_collection) as? LinearLayout
    private val emptyView = view.findViewById<View>(R.id.inner_extra_item_empty)

    fun onBindViewHolder(extraItem: InnerExtraItem, collectionInit: ((view: LinearLayout) -> Unit)?, isBanClickAttachment: Boolean) {
        // Throws ClassCastException if the view was inflated with a non-Activity context.
        val activity = view.context as Activity
        // Holders are recycled, so every section is reset to GONE first; otherwise a section from
        // the previous item would stay visible.
        emptyView?.visibility = View.GONE
        searchView?.visibility = View.GONE
        bannerView?.visibility = View.GONE
        collectionView?.visibility = View.GONE
        // Only types 6, 2, 5 and 0 are handled; any other type, or type 2 with an empty list,
        // leaves the row with no visible section.
        when {
            // search entry
            extraItem.type == 6 -> {
                searchView?.visibility = View.VISIBLE
                // A new listener is set on each bind and replaces the previous one.
                searchView?.onNoDoubleClick {
                    SearchActivity.start(activity)
                }
            }
            // banner carousel
            extraItem.type == 2 && extraItem.bannerList.isNotEmpty() -> {
                bannerView?.visibility = View.VISIBLE
                val banner = bannerView?.findViewById<View>(R.id.spaces_list_banner) as? Banner
                // Each list element is later passed to displayImage as its path argument.
                banner?.setImages(extraItem.bannerList)
                banner?.setBannerAnimation(Transformer.Default)
                // Slides advance every 5000 ms.
                banner?.setDelayTime(5000)
                banner?.setImageLoader(object : ImageLoader() {
                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                        // Assumes every element of bannerList is BannerData; any other element
                        // type throws here.
                        val bannerData = path as BannerData
                        // The context and imageView supplied by the library are force-unwrapped,
                        // so a null would throw.
                        Glide.with(context!!).load(bannerData.imageUrl)
                                .placeholder(R.drawable.banner).into(imageView!!)
                        imageView.onNoDoubleClick {
                            // With no redirect URL, a tap opens a preview of this single image at
                            // index 0, using its on-screen bounds.
                            if (bannerData.redirectUrl.isEmpty()) {
                                val list = ArrayList<ImageViewInfo>()
                                val rect = Rect()
                                imageView.getGlobalVisibleRect(rect)
                                list.add(ImageViewInfo(bannerData.imageUrl, rect))
                                list.showImagePreview(activity, 0, false, false)
                            } else {
                                // The ban flag only blocks redirects; image previews still open.
                                if (isBanClickAttachment){
                                    Toast.makeText(context, context.getString(R.string.inner_list_ban_click_attachment), Toast.LENGTH_SHORT).show()
                                    return@onNoDoubleClick
                                }
                                val intent = Intent(context, WebActivity::class.java)
                                // The redirect target and the fixed type "detail" are passed to
                                // WebActivity as string extras.
                                intent.putExtra("url", bannerData.redirectUrl)
                                intent.putExtra("type", "detail")
                                activity.startActivity(intent)
                            }
                        }
                    }
                })
                // Called after the images, animation, delay and loader are set, so the carousel
                // starts with that configuration.
                banner?.start()
            }
            // collection container filled by the caller
            extraItem.type == 5 -> {
                collectionView?.run {
                    visibility = View.VISIBLE
                    // The caller receives the container on every bind; if the callback is null,
                    // the container is shown empty.
                    collectionInit?.invoke(this)
                }
            }
            // empty placeholder
            extraItem.type == 0 -> {
                // Only the 2 dp spacer is shown for this type.
                emptyView?.visibility = View.VISIBLE
            }
        }
    }
}
