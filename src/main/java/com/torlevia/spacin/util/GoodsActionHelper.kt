package com.torlevia.spacin.util

import com.torlevia.spacin.R
import com.torlevia.spacin.activities.CreateOrderActivity
import com.torlevia.spacin.bean.Goods
import com.torlevia.spacin.fragments.dialog.CommonBottomSelectFragment
import com.torlevia.spacin.services.MeService
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity

/**
 * The cart icon of a goods card: a bottom sheet to buy the goods now or to contact its seller.
 */
object GoodsActionHelper {

    fun showActions(activity: RxAppCompatActivity, goods: Goods) {
        showActionDialog(activity, goods)
    }

    fun showActionDialog(activity: RxAppCompatActivity, goods: Goods) {
        val buyText = activity.getString(R.string.live_goods_buy_now)
        val contactText = activity.getString(R.string.order_button_contact_seller)
        val actions = arrayListOf(buyText, contactText)
        CommonBottomSelectFragment.show(activity, actions, object : CommonBottomSelectFragment.ItemSelectListener {
            override fun onItemSelected(position: Int, content: String) {
                when (content) {
                    buyText -> CreateOrderActivity.start(activity, goods.id)
                    contactText -> {
                        // As on the order screens, the buyer's own id opens the note board with the space.
                        val userId = MeService.getSelfFromDb()?.userId ?: 0L
                        val spaceId = goods.spaceData?.id ?: 0L
                        SpaceHelper.contactSeller(activity, spaceId, userId, goods.spaceData?.spaceName ?: "", true, goods)
                    }
                }
            }
        })
    }
}
