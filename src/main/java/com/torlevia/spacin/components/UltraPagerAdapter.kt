/*
 * Builds the pages of an image gallery for an androidx ViewPager, each page a grid of image tiles
 * laid out with Anko. Page 0 shows the recent images, pages 1 to imageTotalList.size / 8 + 1 slice
 * the full image list, and every later page maps into one of the system galleries by adding up
 * their page sizes. instantiateItem picks the page kind, builds its view, adds it to the container
 * and returns that same view as the page key. This is why isViewFromObject compares by identity
 * and destroyItem can remove the object it is given. Tapping any tile passes its image to
 * selectGalleryImage, while long-press dragging is turned on only for tiles on the main-list
 * pages.
 */
package com.torlevia.spacin.components

import android.content.ClipData
import android.content.Context
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import com.torlevia.spacin.R
import com.torlevia.spacin.services.GalleryData
import com.torlevia.spacin.services.SysGalleryData
import com.torlevia.spacin.util.onNoDoubleClick
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.scaleWidthFromDesign
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * getCount reports pageCount unchanged and never checks it against the lists. instantiateItem's
 * mapping covers page 0, then imageTotalList.size / 8 + 1 normal pages, then the sum of every
 * gallery's pageSize.
 */
class UltraPagerAdapter(
    private val imageTotalList: List<GalleryData>,
    private val imageLatestList: List<GalleryData>,
    private val sysGalleryList: List<SysGalleryData>,
    private val pageCount: Int,
    private val showImagePicker: () -> Unit,
    private val selectGalleryImage: (GalleryData) -> Unit,
    private val showPopupItem: (View, Int?, Int, String) -> Unit,
) : PagerAdapter() {
    /**
     * The key is the root LinearLayout that instantiateItem built and returned, so the cast holds
     * for every page this adapter creates.
     */
    override fun destroyItem(container: ViewGroup, i: Int, o: Any) {
        container.removeView(o as LinearLayout)
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun instantiateItem(container: ViewGroup, i: Int): Any {
        // The last page index of the main list; for example, 20 images give 20 / 8 + 1 = 3, so
        // pages 1 to 3 are normal pages. In the gallery branch the same variable is reused as a
        // running page total.
        var pageCountIndex = (imageTotalList.size / 8) + 1
        return if (i == 0) {
            // 최근 사진 첫번째 탭
            createRecentPager(container.context).also { container.addView(it) }
        } else if (i > pageCountIndex) {
            // 두번째 탭부터 순회하면서 페이지수만큼 더하면서 계산
            var mergeGallery = false
            var selectedIndex = 0
            // This loop adds each gallery's pageSize until the total reaches i. With
            // pageCountIndex 3 and galleries of pageSize 2 and 1, pages 4 and 5 stop at total 5 in
            // gallery 0, and page 6 stops at total 6 in gallery 1. sysGalleryList must not be
            // empty here, and selectedIndex stays 0 if i passes every total.
            for (item in sysGalleryList.indices) {
                pageCountIndex += sysGalleryList[item].pageSize
                if (i <= pageCountIndex) {
                    selectedIndex = item
                    break
                }
            }

            // page index inside the selected gallery, 0 for its first page
            val index =
                i - (pageCountIndex - sysGalleryList[selectedIndex].pageSize) - 1

            // index is the page's position inside its gallery: page 5 gives 5 - (5 - 2) - 1 = 1.
            // The loop below then keeps galleryList positions index * 8 to index * 8 + 7, here 8
            // to 15, and keeps fewer when the gallery ends sooner.
            var imageHeaderList = ArrayList<GalleryData>()
            for ((entryIndex, data) in sysGalleryList[selectedIndex].galleryList.withIndex()) {
                if (entryIndex >= index * 8 && entryIndex < (index * 8 + 8)) {
                    imageHeaderList.add(data)
                }
            }

            // mergeGallery becomes true only on a gallery's first page, so createSectionPager
            // shows the title there and hides it on that gallery's later pages.
            val title: String = if (index == 0) {
                mergeGallery = true
                sysGalleryList[selectedIndex].title
            } else {
                sysGalleryList[selectedIndex].title
            }

            createSectionPager(
                container.context,
                title,
                imageHeaderList,
                mergeGallery
            ).also { container.addView(it) }
        } else {
            // 일반 페이지 생성
            createNormalPager(container.context, i).also { container.addView(it) }
        }
    }

    /**
     * Page 1 holds seven images because the picker button takes the eighth slot; later pages hold
     * eight. The pair is the start index and end index: page 1 gives (0, 7), page 2 gives (7, 15)
     * and page 3 gives (15, 23).
     */
    private fun createNormalPager(context: Context, i: Int): View {
        val pair: Pair<Int, Int> = if (i == 1) {
            (i - 1) * 8 to i * 8 - 1
        } else {
            ((i - 1) * 8) - 1 to i * 8 - 1
        }

        // The end is clamped to the list size. With 20 images, page 3's end of 23 becomes 20, so
        // subList(15, 20) yields the last five images.
        val end =
            if (pair.second > imageTotalList.size - 1) {
                imageTotalList.size
            } else pair.second

        // subList excludes its end index, so position 7 goes to page 2 rather than page 1, and
        // pages do not overlap. With an empty list, page 1 gets subList(0, 0) and shows only the
        // picker button.
        val imageInnerList: List<GalleryData> = imageTotalList.subList(pair.first, end)
        return with(AnkoContext.create(context)) {
            linearLayout {
                relativeLayout {

                    verticalLayout {
                        // The first page's top row starts with the picker button, then shows at
                        // most three images, positions 0 to 2.
                        if (i == 1) {
                            linearLayout {
                                shadowView {
                                    // All four corners get the same 4dp radius, matching the image
                                    // tiles from createImageItem.
                                    setCornerRadius(
                                        dip(4).toFloat(),
                                        dip(4).toFloat(),
                                        dip(4).toFloat(),
                                        dip(4).toFloat()
                                    )

                                    // button that opens the image picker
                                    relativeLayout {
                                        backgroundColor = parseColor("#FFE3E4E6")

                                        imageView {
                                            imageResource = R.drawable.ic_new_image
                                        }.lparams {
                                            width = dip(18)
                                            height = dip(18)
                                            centerVertically()
                                            centerHorizontally()
                                        }
                                        onNoDoubleClick { showImagePicker.invoke() }
                                        lparams {
                                            width = wrapContent
                                            height = wrapContent
                                        }
                                    }
                                }.lparams {
                                    // The button uses the same scaled 64-unit size and 24dp left
                                    // margin as the image tiles, so it lines up with them as one
                                    // more tile in the row.
                                    width = dip(ctx.scaleWidthFromDesign(64))
                                    height = dip(ctx.scaleWidthFromDesign(64))
                                    leftMargin = dip(24)
                                    topMargin = dip(35)
                                }

                                for ((index, element) in imageInnerList.withIndex()) {
                                    if (index > 2) {
                                        break
                                    }
                                    addView(
                                        createImageItem(
                                            context,
                                            element,
                                            dip(35),
                                            false
                                        )
                                    )
                                }
                            }
                        } else {
                            // On other pages the top row holds positions 0 to 3, which are four
                            // tiles with a 35dp top margin.
                            linearLayout {
                                for ((index, element) in imageInnerList.withIndex()) {
                                    if (index > 3) break
                                    addView(
                                        createImageItem(
                                            context,
                                            element,
                                            dip(35),
                                            false
                                        )
                                    )
                                }
                            }
                        }


                        linearLayout {
                            // The bottom row starts where the top row stopped: on a full page that
                            // is positions 3 to 6 on page 1 and 4 to 7 on later pages, each tile
                            // with a 24dp top margin.
                            val subPos = if (i == 1) 3 else 4

                            for ((index, element) in imageInnerList.withIndex()) {
                                if (index < subPos) continue
                                addView(
                                    createImageItem(
                                        context,
                                        element,
                                        dip(24),
                                        false
                                    )
                                )
                            }
                        }
                        backgroundColor = parseColor("#F6F6F6")
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                    }

                    textView {
                        // Only page 1 shows the caption below the grid; on other pages it is GONE
                        // and takes no space.
                        visibility = if (i == 1) View.VISIBLE else View.GONE
                        text = context.getString(R.string.new_inner_added)
                        textSize = 11F
                        textColor = parseColor("#555555")
                    }.lparams {
                        leftMargin = dip(24)
                        topMargin = dip(12)
                    }
                    lparams {
                        width = wrapContent
                        height = wrapContent
                    }
                }
            }
        }
    }

    /**
     * Builds page 0 from imageLatestList in the same two-row layout: the first four images go on
     * top and all the rest on the bottom row, with no cap on their number. Its tiles pass
     * disableTouch = true, so they respond only to taps.
     */
    private fun createRecentPager(context: Context): View {
        return with(AnkoContext.create(context)) {
            linearLayout {
                relativeLayout {
                    verticalLayout {
                        val defaultImageOffsetPadding = 35
                        linearLayout {
                            // The loop stops after index 3, so the top row shows at most four
                            // images, at a 35dp top margin.
                            for ((index, element) in imageLatestList.withIndex()) {
                                if (index > 3) break
                                addView(
                                    createImageItem(
                                        context,
                                        element,
                                        dip(defaultImageOffsetPadding),
                                        true
                                    )
                                )
                            }
                        }

                        linearLayout {
                            for ((index, element) in imageLatestList.withIndex()) {
                                // Skipping the first four picks up from where the top row ended.
                                if (index < 4) continue
                                addView(
                                    createImageItem(
                                        context,
                                        element,
                                        dip(24),
                                        true
                                    )
                                )
                            }
                        }
                        backgroundColor = parseColor("#F6F6F6")
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                    }

                    textView {
                        text = context.getString(R.string.new_inner_recently_used)
                        textSize = 11F
                        textColor = parseColor("#555555")
                    }.lparams {
                        leftMargin = dip(24)
                        topMargin = dip(12)
                    }
                    lparams {
                        width = wrapContent
                        height = wrapContent
                    }
                }
            }
        }
    }

    /**
     * Lays out one page of a system gallery, which is at most eight images from instantiateItem,
     * in the same two rows as the recent page. It shows the gallery title only when mergeGallery
     * is true. Tiles here also disable long-press dragging.
     */
    private fun createSectionPager(
        context: Context,
        title: String,
        sectionImageList: ArrayList<GalleryData>,
        mergeGallery: Boolean
    ): View {
        return with(AnkoContext.create(context)) {
            linearLayout {
                relativeLayout {
                    verticalLayout {
                        linearLayout {
                            val defaultImageOffsetPadding = 35
                            for ((index, element) in sectionImageList.withIndex()) {
                                if (index > 3) break
                                addView(
                                    createImageItem(
                                        context,
                                        element,
                                        dip(defaultImageOffsetPadding),
                                        true
                                    )
                                )
                            }
                        }

                        linearLayout {
                            for ((index, element) in sectionImageList.withIndex()) {
                                if (index < 4) continue
                                addView(
                                    createImageItem(
                                        context,
                                        element,
                                        dip(24),
                                        true
                                    )
                                )
                            }
                        }
                        backgroundColor = parseColor("#F6F6F6")
                    }.lparams {
                        width = wrapContent
                        height = wrapContent
                    }

                    textView {
                        // The title shows only on a gallery's first page, so a gallery spread over
                        // several pages is labelled once.
                        visibility = if (mergeGallery) View.VISIBLE else View.GONE
                        text = title
                        textSize = 11F
                        textColor = parseColor("#555555")
                    }.lparams {
                        leftMargin = dip(24)
                        topMargin = dip(12)
                    }
                    lparams {
                        width = wrapContent
                        height = wrapContent
                    }
                }
            }
        }
    }

    /**
     * Builds one rounded 64-unit tile holding a center-cropped image. Tapping the tile passes the
     * image to selectGalleryImage. When disableTouch is false, a long press also notifies
     * showPopupItem and starts a system drag of the image view.
     */
    private fun createImageItem(
        context: Context,
        image: GalleryData,
        topMargin: Int,
        disableTouch: Boolean
    ): View {
        return with(AnkoContext.create(context)) {
            linearLayout {
                shadowView {
                    setCornerRadius(
                        dip(4).toFloat(),
                        dip(4).toFloat(),
                        dip(4).toFloat(),
                        dip(4).toFloat()
                    )
                    relativeLayout {
                        backgroundColor = parseColor("#FFE3E4E6")
                        imageView {
                            scaleType = ImageView.ScaleType.CENTER_CROP
                            loadImageObject(image.uri)

                            if (!disableTouch) {
                                // Long-press dragging is set up only for tiles on main-list pages.
                                // image.url must be non-null here, because the !! operator throws
                                // otherwise.
                                setOnLongClickListener { view ->
                                    showPopupItem.invoke(view, null, 1, image.url!!)
                                    // The view is made fully transparent before the drag starts,
                                    // so only the drag shadow appears to move. Nothing in this
                                    // adapter sets its alpha back.
                                    val v = view as ImageView
                                    // hides picked image
                                    v.alpha = 0f
                                    // The shadow is drawn from the image view itself. The ClipData
                                    // carries an empty plain-text item, with no local state and no
                                    // flags.
                                    val shadowBuilder: View.DragShadowBuilder = View.DragShadowBuilder(v)
                                    view.startDrag(
                                        ClipData.newPlainText("label", ""),
                                        shadowBuilder,
                                        null,
                                        0
                                    )
                                    // This call is the lambda's last expression, so its Boolean
                                    // result tells the framework whether the long press was
                                    // handled.
                                    v.performHapticFeedback(
                                        HapticFeedbackConstants.LONG_PRESS,
                                        HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING
                                    )
                                }
                            }
                            // The tap listener is set whether or not disableTouch is true, so
                            // every tile can be selected.
                            onClick {
                                selectGalleryImage.invoke(image)
                            }
                        }.lparams {
                            width = wrapContent
                            height = wrapContent
                        }
                        lparams {
                            width = wrapContent
                            height = wrapContent
                        }
                    }
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                }

                lparams {
                    // The tile size is 64 design units scaled by scaleWidthFromDesign and then by
                    // dip. The topMargin argument is already in pixels because callers pass
                    // dip(35) or dip(24), so it is assigned as-is; this.topMargin refers to the
                    // layout param rather than the parameter.
                    width = dip(ctx.scaleWidthFromDesign(64))
                    height = dip(ctx.scaleWidthFromDesign(64))
                    leftMargin = dip(24)
                    this.topMargin = topMargin
                }
            }
        }
    }

    /**
     * instantiateItem returns the page view itself as its key, so reference equality is enough to
     * match a view to its page.
     */
    override fun isViewFromObject(view: View, o: Any): Boolean {
        return view === o
    }
}
