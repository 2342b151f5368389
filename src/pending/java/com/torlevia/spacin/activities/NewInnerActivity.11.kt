package com.torlevia.spacin.activities

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.bean.ResourceBean
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.repository.AppRepository
import com.torlevia.spacin.services.RedPacketInfo
import com.torlevia.spacin.util.ImagePathUtil
import com.torlevia.spacin.util.colorS
import com.torlevia.spacin.util.dp
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.loadImagePath
import com.torlevia.spacin.util.setNoDoubleClickListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView

class NewInnerActivity : RxReturnableSoftActivity() {

    var presenter: InnerEditor = InnerEditor()
    private var draft: InnerDraftState = InnerDraftState()

    private var formState: PublishState = PublishState()

    private var galleryPosition = 1

    private val onPageChanged: (pos: Int) -> Unit
    private val onItemClick: (pos: Int, view: View) -> Unit
    private val idProvider: (within: Int) -> Any?

    companion object {


        // Shows the red packet card for the given info, stores that info in the draft, and wires
        // the card to reopen the red packet editor. Every view is looked up with a safe cast, so a
        // missing view is skipped rather than failing.
        private fun showRedPacket(b: NewInnerActivity, it: RedPacketInfo) {
            (b.findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)?.visibility = View.VISIBLE
            (b.findViewById<View>(R.id.new_inner_red_packet_remark) as? TextView)?.text = it.remark
            // The draft must be updated before the cover check and the click handler below,
            // because both read the info back from the draft rather than from the parameter.
            b.draft.setRedPacketInfo(it)
            // Only an empty coverPath leaves the custom cover hidden. This method never hides it
            // again, so a cover shown earlier stays visible.
            if (b.draft.getRedPacketInfo()?.coverPath != "") {
                (b.findViewById<View>(R.id.red_packet_cover_attachment_customize) as? RelativeLayout)?.visibility =
                    View.VISIBLE

                (b.findViewById<View>(R.id.red_packet_cover_attachment_customize_cover) as? ImageView)?.let { imageView ->
                    imageView.loadImageObject(
                        ImagePathUtil.resolve(b.draft.getRedPacketInfo()?.coverPath)
                    )
                }
            }

            (b.findViewById<View>(R.id.new_inner_red_packet_layout) as? CardView)
                ?.setNoDoubleClickListener {
                    // The extras are read from the draft when the card is tapped, so the editor
                    // gets the newest stored info rather than the info from this call.
                    val intent = Intent(b, NewRedPacketActivity::class.java)
                    intent.putExtra("spaceId", b.presenter.getSpaceId())
                    intent.putExtra("redPacketInfo", b.draft.getRedPacketInfo())
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    b.startActivity(intent)
                }
            // Scrolls only after the card is made visible, so the section being scrolled to is
            // already shown.
            b.scrollToSection("redPacket")
        }
    }

    /**
     * Builds one 64-size grid tile. The "更多" entry becomes the library tile; any other url becomes
     * an image tile. The view is returned detached (setContentView = false), so the caller must
     * add it to a parent.
     */
    private fun createGridItemView(bean: ResourceBean): View {
        val url = bean.resourceUrl
        val ui = AnkoContext.Companion.create(
            ctx = this,
            owner = this,
            setContentView = false
        )
        // The "更多" tile opens the image library; every other tile shows its resource image.
        if (url != "更多") ui.linearLayout {
            onClick {
                onResourceClick(url)
                // Recording the tile as recently used runs on the io scheduler and does not delay
                // onResourceClick.
                AppRepository.saveResourcesToRecently(listOf(bean.id))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {}
            }

            shadowView {
                a(dip(4).toFloat(), dip(4).toFloat(), dip(4).toFloat(), dip(4).toFloat())
                relativeLayout {
                    backgroundColor = "#FFE3E4E6".colorS

                    imageView {
                        scaleType = ImageView.ScaleType.CENTER_CROP

                        loadImagePath(url)
                    }.layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = matchParent
                            height = matchParent
                        }
                    layoutParams =
                        RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            width = matchParent
                            height = matchParent
                        }
                }
            }.layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    height = matchParent
                }
            layoutParams =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    // Size and margins match the library tile, so both kinds line up in the grid.
                    // Change them together.
                    width = dip(dp(ui.owner, 64))
                    height = dip(dp(ui.owner, 64))
                    leftMargin = dip(24)
                    topMargin = dip(24)
                    rightMargin = dip(4)
                    bottomMargin = dip(4)
                }
        } else ui.cardView {
            id = R.id.new_inner_library_album


            radius = dip(2).toFloat()

            elevation = 0f
            setCardBackgroundColor("#EBEBEB".colorS)

            relativeLayout {
                textView {
                    text = ui.owner.getString(R.string.more)
                    textColor = "#555555".colorS
                    textSize = 14f
                }.layoutParams =
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_IN_PARENT)
                    }

            }.layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = matchParent
                    height = matchParent
                }
            layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    width = dip(dp(ui.owner, 64))
                    height = dip(dp(ui.owner, 64))
                    leftMargin = dip(24)
                    topMargin = dip(24)
                    rightMargin = dip(4)
                    bottomMargin = dip(4)
                }

            setNoDoubleClickListener {
                // The library is opened only with the remaining slots. If maxPictures were 9 and
                // the draft held 3 images, it would allow 6 more. At or above the limit, a toast
                // is shown instead.
                val size = draft.getImageList().size
                if (size >= maxPictures) {
                    Toast.makeText(
                        ui.ctx,
                        String.format(
                            getString(R.string.new_inner_add_image_limit),
                            maxPictures
                        ),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    LibraryActivity.startWithMaxSize(
                        this@NewInnerActivity,
                        maxPictures - size,
                        1000
                    )
                }
            }
        }
        return ui.view
    }
}
