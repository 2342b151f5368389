/*
 * Shows the space list as a RecyclerView of views built in code with Anko. Row 0 opens space
 * creation, and the middle rows render SpaceData held by a SpaceDataListManager created with this
 * adapter. The last row is a footer whose holder is kept for callers. onBindViewHolder maps each
 * adapter row to a list index by subtracting one, and it sets every per-row view state because
 * holders are reused between spaces. Taps leave through the three callbacks: the stick icon sends
 * the space id, the card sends the holder and space, and the add row sends nothing.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.services.SpaceData
import com.torlevia.spacin.util.loadAvatarImage
import com.torlevia.spacin.util.loadImageObject
import com.torlevia.spacin.util.parseColor

import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * The joined spaces of the space tab: row 0 is the "add a space" row, then one row per space, then
 * the footer. Space positions passed to updateSpace/removeSpace are list positions, one less than
 * their adapter row.
 */
class SpaceAdapter(
    private val context: Context,
    private val onStickClick: (Long) -> Unit,
    private val onItemClick: (SpaceViewHolder, SpaceData) -> Unit,
    private val onAddSpaceClick: () -> Unit,
    private val selfUserId: Long
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Handed this adapter at construction; every read and change of the spaces below goes through
     * this manager.
     */
    private val spaceList = SpaceDataListManager(this)
    /**
     * Null until the footer row is first created; each later creation replaces it, so only the
     * latest footer holder is kept.
     */
    private var footerViewHolder: FooterViewHolder? = null

    /**
     * Two rows besides the spaces. With 3 spaces the count is 5: row 0 is add, rows 1 to 3 are
     * spaces, row 4 is the footer. With no spaces the count is 2.
     */
    override fun getItemCount() = spaceList.getSpaceCount() + 2

    /**
     * Position 0 is tested first, so it is always the add row; with an empty list, position 1 is
     * the footer.
     */
    override fun getItemViewType(position: Int) = when (position) {
        0 -> TYPE_ADD
        itemCount - 1 -> TYPE_FOOTER
        else -> TYPE_SPACE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType) {
        TYPE_FOOTER -> {
            footerViewHolder = FooterViewHolder(FooterComponent().createView(AnkoContext.create(parent.context, parent)), context)
            // The footer starts hidden; callers change its state later through
            // getFooterViewHolder.
            footerViewHolder?.showFooterState(FooterViewHolder.HIDE_THE_FOOTER)
            footerViewHolder!!
        }
        // The add row and space rows share the SpaceViewHolder type but get different view trees.
        TYPE_ADD -> SpaceViewHolder(addSpaceView(parent))
        else -> SpaceViewHolder(spaceView(parent))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The footer is not bound here; its content is driven through getFooterViewHolder.
        if (holder !is SpaceViewHolder) return
        // Row 0 holds no space, so it only wires the add click and returns before the list is
        // read.
        if (position == 0) {
            holder.addItem?.setOnClickListener { onAddSpaceClick() }
            return
        }
        // Adapter row 3 reads list index 2.
        val space = spaceList.getSpace(position - 1)
        // Every bind reassigns alpha, visibility and listeners, so a reused holder keeps nothing
        // from the space it showed before.
        holder.spaceItem?.alpha = 1f
        holder.title?.text = space.title
        // A null cover falls back to the default cover drawable.
        holder.coverImage?.loadImageObject(space.cover ?: R.drawable.space_default_cover)
        // Only the enterprise and personal cert flags show the tag, and any other value hides it;
        // both show the same icon, set in spaceView.
        holder.certTag?.visibility = if (space.certFlag == SpaceData.CertFlag.ENTERPRISE || space.certFlag == SpaceData.CertFlag.PERSONAL) View.VISIBLE else View.GONE
        holder.stick?.imageResource = R.drawable.ic_stick
        // The stick icon always shows; it is dimmed to 0.3 unless isStick is true, so null counts
        // as not stuck.
        holder.stick?.alpha = if (space.isStick == true) 1f else 0.3f
        holder.silence?.visibility = if (space.silence == true) View.VISIBLE else View.GONE
        // A null unread count counts as 0. For example, count 0 with a null question tip hides the
        // dot, and count 2 shows it.
        holder.unreadNote?.visibility = if ((space.unreadNoteCnt ?: 0) > 0 || space.hasNewQuestionTip == true) View.VISIBLE else View.GONE
        holder.liveSign?.visibility = if (space.liveFlag) View.VISIBLE else View.GONE
        holder.miniSign?.visibility = if (space.wxminiFlag) View.VISIBLE else View.GONE
        val lastInner = space.lastInner
        // The preview shows only when the tip is true, a last inner exists, and its author is not
        // selfUserId, so the user's own posts never show here.
        if (space.hasNewInnerTip == true && lastInner != null && lastInner.userId != selfUserId) {
            holder.lastInnerLayout?.visibility = View.VISIBLE
            holder.lastInnerUserAvatar?.loadAvatarImage(lastInner.avatar)
            // A null content shows as empty text.
            holder.lastInnerContent?.text = lastInner.content ?: ""
        } else {
            holder.lastInnerLayout?.visibility = View.GONE
        }
        // The lambdas capture this bind's space, so a reused holder reports the space it currently
        // shows.
        holder.stick?.setOnClickListener { onStickClick(space.spaceId) }
        holder.spaceItem?.setOnClickListener { onItemClick(holder, space) }
    }

    /**
     * Passes the list to the manager's addSpaces.
     */
    fun setSpaces(spaces: List<SpaceData>) {
        spaceList.addSpaces(spaces)
    }

    /**
     * position is a list index: for adapter row r, pass r - 1.
     */
    fun updateSpace(position: Int, space: SpaceData) {
        spaceList.setSpace(position, space)
    }

    /**
     * The flag is written on the passed object before it is stored, so the caller's SpaceData
     * instance changes too.
     */
    fun updateSpaceWithTip(position: Int, space: SpaceData, hasTip: Boolean) {
        space.hasNewQuestionTip = hasTip
        spaceList.setSpace(position, space)
    }

    /**
     * Also a list index, one less than the adapter row.
     */
    fun removeSpace(position: Int) {
        spaceList.removeSpace(position)
    }

    fun clear() {
        spaceList.clear()
    }

    fun getFooterViewHolder(): FooterViewHolder? = footerViewHolder

    /**
     * The add row is full width and 44dp high, with a 15dp icon and text centred together.
     */
    private fun addSpaceView(parent: ViewGroup): View = with(AnkoContext.create(parent.context, parent)) {
        relativeLayout {
            id = R.id.space_add_item
            linearLayout {
                gravity = Gravity.CENTER_VERTICAL
                imageView {
                    imageResource = R.drawable.ic_add_space
                }.lparams(dip(15), dip(15))
                textView(context.getString(R.string.main_add_space)) {
                    textSize = 14f
                    textColor = "#555555".parseColor()
                }.lparams {
                    leftMargin = dip(8)
                }
            }.lparams {
                addRule(RelativeLayout.CENTER_IN_PARENT)
            }
            // The root takes RecyclerView.LayoutParams because it is added to the RecyclerView;
            // the inner lparams calls only set params for their own parents.
            layoutParams = RecyclerView.LayoutParams(matchParent, dip(44))
        }
    }

    /**
     * Each child the bind step touches gets its own R.id.
     */
    private fun spaceView(parent: ViewGroup): View = with(AnkoContext.create(parent.context, parent)) {
        cardView {
            id = R.id.space_item
            radius = dip(8).toFloat()
            cardElevation = 0f
            setCardBackgroundColor("#FFFFFF".parseColor())
            verticalLayout {
                linearLayout {
                    // The cover is a 72dp square inside a nested card, so the 8dp radius rounds
                    // the image corners.
                    cardView {
                        radius = dip(8).toFloat()
                        cardElevation = 0f
                        imageView {
                            id = R.id.space_cover_image
                            scaleType = ImageView.ScaleType.CENTER_CROP
                        }.lparams(matchParent, matchParent)
                    }.lparams(dip(72), dip(72)) {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    verticalLayout {
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            imageView {
                                id = R.id.space_cert_tag
                                imageResource = R.drawable.ic_enterprise_verification
                                visibility = View.GONE
                            }.lparams(dip(16), dip(16)) {
                                rightMargin = dip(4)
                            }
                            textView {
                                id = R.id.space_title
                                typeface = FontHolder.boldTypeface
                                textSize = 16f
                                maxLines = 2
                                ellipsize = TextUtils.TruncateAt.END
                                textColor = "#333333".parseColor()
                            }.lparams(0, wrapContent) {
                                weight = 1f
                            }
                        }
                        // The live, applet, silence and unread marks all start hidden;
                        // onBindViewHolder decides each one per space.
                        linearLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            cardView {
                                id = R.id.space_live_sign
                                visibility = View.GONE
                                radius = dip(4).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#FF6666".parseColor())
                                textView(context.getString(R.string.live_living)) {
                                    textSize = 10f
                                    textColor = "#FFFFFF".parseColor()
                                }.lparams {
                                    margin = dip(2)
                                }
                            }.lparams {
                                rightMargin = dip(6)
                            }
                            textView(context.getString(R.string.applet)) {
                                id = R.id.space_mini_sign
                                visibility = View.GONE
                                textSize = 10f
                                textColor = "#66C2B9".parseColor()
                            }.lparams {
                                rightMargin = dip(6)
                            }
                            imageView {
                                id = R.id.space_silence
                                imageResource = R.drawable.ic_audio_stop
                                visibility = View.GONE
                            }.lparams(dip(14), dip(14)) {
                                rightMargin = dip(6)
                            }
                            // An 8dp card with a 4dp radius draws as a round red dot.
                            cardView {
                                id = R.id.space_unread_note
                                visibility = View.GONE
                                radius = dip(4).toFloat()
                                cardElevation = 0f
                                setCardBackgroundColor("#FF4D4F".parseColor())
                            }.lparams(dip(8), dip(8))
                        }.lparams {
                            topMargin = dip(6)
                        }
                    }.lparams(0, wrapContent) {
                        weight = 1f
                        leftMargin = dip(12)
                        gravity = Gravity.CENTER_VERTICAL
                    }
                    // A 36dp touch target with the stick icon centred inside it without scaling
                    // up.
                    imageView {
                        id = R.id.space_stick
                        scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }.lparams(dip(36), dip(36)) {
                        gravity = Gravity.CENTER_VERTICAL
                    }
                }.lparams(matchParent, wrapContent) {
                    margin = dip(12)
                }
                // The latest-inner preview starts hidden and shows only when onBindViewHolder
                // makes it visible.
                cardView {
                    id = R.id.space_last_inner_layout
                    visibility = View.GONE
                    radius = dip(6).toFloat()
                    cardElevation = 0f
                    setCardBackgroundColor("#F6F6F6".parseColor())
                    linearLayout {
                        gravity = Gravity.CENTER_VERTICAL
                        imageView {
                            id = R.id.space_last_inner_user_avatar
                        }.lparams(dip(20), dip(20))
                        textView {
                            id = R.id.space_last_inner_content
                            textSize = 13f
                            maxLines = 1
                            ellipsize = TextUtils.TruncateAt.END
                            textColor = "#777777".parseColor()
                        }.lparams(matchParent, wrapContent) {
                            leftMargin = dip(8)
                        }
                    }.lparams(matchParent, wrapContent) {
                        margin = dip(8)
                    }
                }.lparams(matchParent, wrapContent) {
                    leftMargin = dip(12)
                    rightMargin = dip(12)
                    bottomMargin = dip(12)
                }
            }
            // With 6dp top and bottom margins, neighbouring cards sit 12dp apart.
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent).apply {
                leftMargin = dip(16)
                rightMargin = dip(16)
                topMargin = dip(6)
                bottomMargin = dip(6)
            }
        }
    }

    companion object {
        /**
         * These three distinct values are the only types getItemViewType returns;
         * onCreateViewHolder builds the space view for any value other than footer or add.
         */
        private const val TYPE_ADD = 0
        private const val TYPE_SPACE = 1
        private const val TYPE_FOOTER = 2
    }
}
