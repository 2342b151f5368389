/*
 * Builds one thumbnail cell for a comment's picture or video. The cell is a horizontal row made of
 * an optional spacer and a stack holding a rounded 78 dp image card. For videos, a 40 dp
 * play-button card is laid over the centre of the image. Tapping the image goes through
 * onNoDoubleClick. For a video it starts PureVideoActivity with the comment's videoData, and for a
 * picture it opens the image viewer at the position of url within comment.pictures.
 */
package com.torlevia.spacin.fragments

import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.PureVideoActivity
import com.torlevia.spacin.bean.GoodsComment
import com.torlevia.spacin.components.blurLayout
import com.torlevia.spacin.util.ImageViewerHelper
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.view

/** Thumbnail cell for a picture or the video of a goods comment. */
class VideoThumbnailUi(
    private val index: Int,
    private val width: Int,
    private val url: String,
    private val isVideo: Boolean,
    private val fragment: GoodsDetailFragment,
    private val comment: GoodsComment
) : (AnkoContext<Fragment>) -> Unit {
    override fun invoke(ui: AnkoContext<Fragment>) {
        ui.buildVideoThumbnail()
    }

    private fun AnkoContext<Fragment>.buildVideoThumbnail() = linearLayout {
        // Spacer in front of the cell, hidden when index is a multiple of 4
        view {
            // The spacer is hidden when index is 0, 4, 8 and so on, and shown otherwise. For
            // example, index 5 gives 5 % 4 = 1, so the spacer is shown.
            isVisible = index % 4 != 0
        }.lparams {
            // The qualified name is needed here because inside lparams a plain width would mean
            // the layout params' own field.
            width = this@VideoThumbnailUi.width
            // With zero height the spacer adds only horizontal space.
            height = 0
        }
        relativeLayout {
            cardView {
                radius = context.dip(6).toFloat()
                elevation = 0f
                imageView {
                    scaleType = ImageView.ScaleType.CENTER_CROP
                    this.loadImagePath(url)
                    if (isVideo) {
                        onNoDoubleClick {
                            // A video cell needs a non-null videoData, because the !! throws
                            // NullPointerException when the image is tapped otherwise.
                            PureVideoActivity.start(fragment.requireActivity(), arrayListOf(comment.videoData!!))
                        }
                    } else {
                        onNoDoubleClick {
                            // The start position comes from indexOf, so for the second picture of
                            // the list the viewer opens at 1.
                            ImageViewerHelper.showImageViewer(
                                this@imageView,
                                fragment.requireActivity(),
                                comment.pictures,
                                comment.pictures.indexOf(url)
                            )
                        }
                    }
                }.lparams(dip(78), dip(78))
            }
            // Both cards are children of the same RelativeLayout, and centerInParent puts this
            // overlay in the middle of the 78 dp thumbnail. It is visible only when isVideo is
            // true.
            cardView {
                id = R.id.video_play_button
                cardElevation = 0f
                radius = dip(20).toFloat()
                setCardBackgroundColor("#4D000000".parseColor())
                isVisible = isVideo
                blurLayout {
                    relativeLayout {
                        imageView {
                            imageResource = R.drawable.ic_video_play
                        }.lparams {
                            centerInParent()
                        }
                    }
                }
            }.lparams(dip(40), dip(40)) {
                centerInParent()
            }
        }
    }
}
