/*
 * Shows saved receiving addresses as cards in a RecyclerView and passes delete, set-default and
 * edit taps to an outside listener. onCreateViewHolder builds each card's view tree in code with
 * Anko and gives every view that is filled or tapped an id. ViewHolder looks those ids up once per
 * created view, and onBindViewHolder then fills the texts and the default-state icon from one
 * UserReceiveAddress and wires the click handlers. Apart from the address list, the only state is
 * the listener, which each handler reads at tap time. Copying is done inside the adapter by
 * joining the shown texts.
 */
package com.torlevia.spacin.adapter

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torlevia.spacin.R
import com.torlevia.spacin.bean.UserReceiveAddress
import com.torlevia.spacin.util.KeyboardUtil
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.setDebouncedClickListener

import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView

/**
 * The adapter reads the given list on every count and bind, so it shows whatever that list holds
 * when RecyclerView asks.
 */
class UserAddressAdapter(val context: Context,
                         private val addresses: List<UserReceiveAddress>
) : RecyclerView.Adapter<UserAddressAdapter.ViewHolder>() {

    /**
     * While this is null, delete, set-default and edit taps do nothing; each handler reads it when
     * tapped, so setting it after binding still takes effect.
     */
    var listener: AddressActionListener? = null

    override fun getItemCount(): Int = addresses.size

    /**
     * Binding a recycled holder replaces all of its click handlers, so each tap reports the
     * position and address from the latest bind of that holder.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val address = addresses[position]

        holder.nameView?.text = address.getReceiverName()
        holder.phoneView?.text = address.getPhone()
        // When province and city are equal the name is shown once; province "X" with city "X"
        // gives "X", while "X" with "Y" gives "XY".
        val cityStr = if (address.getProvince() == address.getCity()) {
            address.getProvince()
        } else {
            address.getProvince() + address.getCity()
        }
        // Parts are joined with no separator, in this order: city part, district, full address,
        // detail address, name.
        holder.addressView?.text =
            cityStr + address.getDistrict() + address.getFullAddress() + address.getDetailAddress() + address.getName()

        holder.closeButton?.setDebouncedClickListener { _, _ ->
            listener?.onDelete(position, address)
        }

        // The icon and the label both follow getDefaultFlag, so a card shows either the selected
        // icon with the already-default text or the unselected icon with the set-default prompt.
        holder.selectIcon?.imageResource =
            if (address.getDefaultFlag()) R.drawable.ic_select_on else R.drawable.ic_select_off
        holder.selectText?.text =
            context.getString(if (address.getDefaultFlag()) R.string.address_item_set_default_already else R.string.address_item_set_default)
        // view_select wraps both the icon and its label, so a tap on either one counts.
        holder.selectLayout?.setDebouncedClickListener { _, _ ->
            listener?.onSetDefault(position, address)
        }
        // Copying is handled here and is never passed to the listener.
        holder.copyView?.setDebouncedClickListener { _, _ ->
            //复制文本
            val sb = StringBuffer()
            // The text is built from what the views show rather than from the bean, so the copy
            // has the card's joined address form; name "A", phone "1" and address "Z" give
            // "A,1,Z".
            sb.append(holder.nameView?.text.toString()).append(",")
                .append(holder.phoneView?.text.toString()).append(",")
                .append(holder.addressView?.text.toString())
            KeyboardUtil.copyToClipboard(context, sb.toString())
        }
        holder.editView?.setDebouncedClickListener { _, _ ->
            listener?.onEdit(position, address)
        }
    }

    /**
     * viewType is ignored, so every row gets the same card layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            with(AnkoContext.Companion.create(context)) {
                cardView {
                    cardElevation = 0f
                    setCardBackgroundColor("#ffffff".parseColor())
                    // The 8dp corner radius is converted to pixels because radius takes a float
                    // pixel value.
                    radius = dip(8).toFloat()

                    relativeLayout {
                        id = R.id.view_address

                        // The delete icon is pinned to the top right with an 8dp margin, and the
                        // address text ends at its left edge.
                        imageView {
                            id = R.id.close
                            imageResource = R.drawable.ic_delete_grey
                            padding = dip(4)
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                        }.lparams {
                            width = dip(24)
                            height = dip(24)
                            margin = dip(8)
                            alignParentRight()
                        }

                        imageView {
                            id = R.id.icon
                            imageResource = R.drawable.ic_location
                        }.lparams {
                            width = dip(16)
                            height = dip(16)
                            topMargin = dip(28)
                            horizontalMargin = dip(12)
                        }

                        textView {
                            id = R.id.tv_name
                            textSize = 16f
                            textColor = "#333333".parseColor()
                        }.lparams {
                            topMargin = dip(16)
                            rightOf(R.id.icon)
                        }

                        // The phone text sits right after the name and shares its bottom edge
                        // through alignBottom.
                        textView {
                            id = R.id.tv_contact
                            textSize = 12f
                            textColor = "#333333".parseColor()
                            bottomPadding = dip(2)
                        }.lparams {
                            leftMargin = dip(4)
                            rightOf(R.id.tv_name)
                            alignBottom(R.id.tv_name)
                        }

                        // The address spans from the location icon to the delete icon, so long
                        // addresses wrap between the two.
                        textView {
                            id = R.id.tv_address
                            textSize = 12f
                            textColor = "#555555".parseColor()
                        }.lparams {
                            width = matchParent
                            topMargin = dip(6)
                            below(R.id.tv_name)
                            rightOf(R.id.icon)
                            leftOf(R.id.close)
                        }

                        view {
                            backgroundColor = "#e6e6e6".parseColor()
                            id = R.id.line1
                        }.lparams {
                            // A height of 1 is in raw pixels rather than dip, so the divider is
                            // one pixel thick at every screen density.
                            height = 1
                            width = matchParent
                            topMargin = dip(16)
                            below(R.id.tv_address)
                        }

                        // The bottom action row sits under the divider through the BELOW rule
                        // added at the end.
                        linearLayout {
                            padding = dip(12)
                            gravity = Gravity.CENTER_VERTICAL
                            linearLayout {
                                id = R.id.view_select
                                rightPadding = dip(10)
                                imageView {
                                    id = R.id.iv_select
                                    imageResource = R.drawable.ic_select_off
                                }.lparams {
                                    width = dip(16)
                                    height = dip(16)
                                }
                                textView {
                                    id = R.id.tv_select
                                    textSize = 12f
                                    textColor = "#555555".parseColor()
                                    // onBindViewHolder replaces this starting text to match the
                                    // address's default flag.
                                    text = ctx.getString(R.string.address_item_set_default)
                                }.lparams {
                                    leftMargin = dip(8)
                                }
                            }
                            // This zero-size view has weight 1 and takes all the leftover width,
                            // which keeps the select group at the left and pushes copy and edit to
                            // the right end of the row.
                            view {
                            }.lparams {
                                width = 0
                                height = 0
                                weight = 1f
                            }
                            textView {
                                id = R.id.tv_copy
                                leftPadding = dip(2)
                                textSize = 12f
                                textColor = "#FF8B00".parseColor()
                                text = context.getString(R.string.copy)
                            }.lparams {
                                rightMargin = dip(12)
                            }
                            textView {
                                id = R.id.tv_edit
                                leftPadding = dip(2)
                                textSize = 12f
                                textColor = "#555555".parseColor()
                                text = context.getString(R.string.address_item_edit)
                            }
                        }.lparams {
                            width = matchParent
                            addRule(RelativeLayout.BELOW, R.id.line1)
                        }
                    }
                }
            }
        )
    }

    /**
     * If an id is missing or belongs to a view of another type, the safe cast gives null, and the
     * ?. calls in onBindViewHolder then skip that view.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val closeButton: ImageView? = view.findViewById<View>(R.id.close) as? ImageView
        val nameView: TextView? = view.findViewById<View>(R.id.tv_name) as? TextView
        val phoneView: TextView? = view.findViewById<View>(R.id.tv_contact) as? TextView
        val addressView: TextView? = view.findViewById<View>(R.id.tv_address) as? TextView
        val selectLayout: View? = view.findViewById(R.id.view_select)
        val selectIcon: ImageView? = view.findViewById<View>(R.id.iv_select) as? ImageView
        val selectText: TextView? = view.findViewById<View>(R.id.tv_select) as? TextView
        val copyView: TextView? = view.findViewById<View>(R.id.tv_copy) as? TextView
        val editView: TextView? = view.findViewById<View>(R.id.tv_edit) as? TextView
    }

    /**
     * Each callback gets the bind-time position and the address bean; the adapter never changes
     * the list itself, so any removal or default change has to be applied by whoever implements
     * this.
     */
    interface AddressActionListener {
        /**
         *删除地址信息
         */
        fun onDelete(position: Int, bean: UserReceiveAddress)

        /**
         *设置地址成默认信息
         */
        fun onSetDefault(position: Int, bean: UserReceiveAddress)

        /**
         *编辑地址信息
         */
        fun onEdit(position: Int, bean: UserReceiveAddress)
    }
}
