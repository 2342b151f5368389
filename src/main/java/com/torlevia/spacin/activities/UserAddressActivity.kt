/*
 * Shows the user's delivery addresses in a pull-to-refresh list with an empty-state view, and lets
 * the user add, edit, delete or set a default address. initViews builds the Anko layout first,
 * because that step assigns the lateinit views and the adapter. It then parses a bundled province,
 * city and district tree into areas before fetching addresses, so fillAreaNames can fill blank
 * names from each six-digit adcode. Server calls run on the io scheduler and change the shared
 * addresses list on the main thread, followed by adapter notifications and updateEmptyState. Added
 * or edited entries come back from InputAddressActivity under request code 1000 and are merged in
 * onActivityResult.
 */
package com.torlevia.spacin.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableActivity
import com.torlevia.spacin.adapter.UserAddressAdapter
import com.torlevia.spacin.bean.AreaBean
import com.torlevia.spacin.bean.UserReceiveAddress
import com.torlevia.spacin.components.DividerLayout
import com.torlevia.spacin.components.ToolbarTitleComponent
import com.torlevia.spacin.repository.MallRepository
import com.torlevia.spacin.util.AssetReader
import com.torlevia.spacin.util.LogUtils
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.onNoDoubleClick
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alert
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.setContentView
import org.jetbrains.anko.support.v4.swipeRefreshLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class UserAddressActivity: RxReturnableActivity() {
    private lateinit var refreshLayout: SwipeRefreshLayout
    private lateinit var emptyView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: UserAddressAdapter
    /**
     * The adapter is built with this same list instance, so the list is only ever changed in place
     * and never reassigned. Every change must be followed by the matching adapter notify call.
     */
    private val addresses = ArrayList<UserReceiveAddress>()
    /**
     * Three-level tree filled once by loadAreas: provinces, each holding cities in list, each city
     * holding districts in list.
     */
    private var areas: MutableList<AreaBean> = ArrayList()

    /**
     * Both the edit path and the add path start InputAddressActivity with request code 1000, so
     * every result is handled here. Other request codes and cancelled results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            val address = data?.getSerializableExtra("data")
            // Only a UserReceiveAddress stored under the "data" extra is merged; any other extra
            // leaves the list unchanged.
            if (address!= null && address is UserReceiveAddress) {
                fillAreaNames(address)
                var isAdd = true
                // Entries are matched by id: a known id replaces the row in place, and an unknown
                // id is treated as a new address.
                for (item in addresses) {
                    if (address.getId() == item.getId()) {
                        isAdd = false
                        val indexOf = addresses.indexOf(item)
                        addresses[indexOf] = address
                        adapter.notifyItemChanged(indexOf)
                        break
                    }
                }

                if (isAdd) {
                    // A new address becomes the default only if the list was empty before it was
                    // inserted. This overrides whatever flag the returned object carried, so the
                    // first address gets true and later ones get false.
                    address.setDefaultFlag(addresses.isEmpty())
                    // New entries go to the top, and the list scrolls there so the added row is
                    // visible.
                    addresses.add(0,address)
                    adapter.notifyItemInserted(0)
                    recyclerView.scrollToPosition(0)
                }
                // Needed because adding the first address has to hide the empty view.
                updateEmptyState()
            }
        }
    }

    /**
     * Order matters: the layout call assigns refreshLayout, emptyView, recyclerView and adapter,
     * which later code reads. loadAreas runs synchronously before the asynchronous address fetch,
     * so the area tree is complete when results arrive.
     */
    override fun initViews() {
        UI().setContentView(this)
        loadAreas()

        loadAddresses()
        // Each pull gesture starts a reload, and the spinner is hidden as soon as the request is
        // started, not when it finishes.
        refreshLayout.refreshes()
            .compose(bindToLifecycle())
            .subscribe {
                loadAddresses()
                this.refreshLayout.isRefreshing = false
            }
    }

    /**
     * Replaces the whole list with the server's copy. If data is null, the current entries stay
     * and only the empty state is rechecked.
     */
    private fun loadAddresses(){
        MallRepository.getUserAddressList()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .compose(bindToLifecycle())
            .subscribe {
                val result = it.data as MutableList<UserReceiveAddress>?
                if (result != null) {
                    // Blank province, city and district names are filled before the entries reach
                    // the adapter, and each entry is logged as JSON.
                    result.forEach { it->
                        fillAreaNames(it)
                        LogUtils.logJson(it)
                    }
                    // Clearing and refilling keeps the list instance the adapter already holds.
                    addresses.clear()
                    addresses.addAll(result)
                    adapter.notifyDataSetChanged()
                }
                updateEmptyState()
            }
    }

    /**
     * Reads and parses the asset on the calling thread, here the main thread during initViews. It
     * expects an array of provinces with name, code and cityList, each city with name, code and
     * areaList. A missing key or an element that is not an object throws out of initViews.
     */
    private fun loadAreas(){
        val json = AssetReader().readAsset(this, "json/BRCity.json")
        val areaJsons = JsonParser().parse(json).asJsonArray
        areaJsons.forEach { provinceElement->
            val provinceObj = provinceElement as JsonObject
            val province = AreaBean()
            province.name = provinceObj["name"].asString
            province.code = provinceObj["code"].asString

            val cities = provinceObj["cityList"].asJsonArray
            cities.forEach { cityElement->
                val cityObj = cityElement as JsonObject
                val city = AreaBean()
                city.name = cityObj["name"].asString
                city.code = cityObj["code"].asString

                val sublist = cityObj["areaList"].asJsonArray
                sublist.forEach { sub->
                    val subObj = sub as JsonObject
                    val area = AreaBean()
                    area.name = subObj["name"].asString
                    area.code = subObj["code"].asString
                    city.list.add(area)
                }
                province.list.add(city)
            }
            areas.add(province)
        }
    }

    /**
     * 填充地址名称，容错处理
     */
    private fun fillAreaNames(address : UserReceiveAddress){
        // The adcode is read as three two-digit parts: province, city and district. For example,
        // "110105" gives p "11", c "01" and d "05". Only fields that are blank are filled, and any
        // other length leaves the address untouched.
        if (address.getAdcode().isBlank() || address.getAdcode().length != 6) return
        val p = address.getAdcode().substring(0,2)

        // The first province whose code starts with the same two digits is used. The return below
        // ends the search even when no city in it matches.
        areas.forEach { province ->
            val p1 = province.code.substring(0,2)
            if (p == p1) {
                if (address.getProvince().isBlank()) address.setProvince(province.name)
                val c = address.getAdcode().substring(2,4)
                province.list.forEach {
                    val c1 = it.code.substring(2,4)
                    // A city matches if its code equals the province's code or its middle two
                    // digits equal c. For example, a province "110000" containing a city "110000"
                    // matches any adcode starting with "11", whatever its city digits are.
                    if (province.code == it.code || c == c1) {
                        if (address.getCity().isBlank()) address.setCity(it.name)
                        val d = address.getAdcode().substring(4,6)
                        it.list.forEach {
                            val d1 = it.code.substring(4,6)
                            // Districts are matched only on their last two digits, and only inside
                            // the matched city.
                            if (d1 == d) {
                                if (address.getDistrict().isBlank()) address.setDistrict(it.name)
                                // The return statements inside these inline forEach lambdas exit
                                // fillAreaNames itself, not just the current iteration.
                                return
                            }
                        }
                        return
                    }
                }
                return
            }
        }
    }

    /**
     * The two views are always shown opposite each other, based only on whether addresses is
     * empty.
     */
    private fun updateEmptyState(){
        emptyView.visibility = if (addresses.isEmpty()) View.VISIBLE else View.GONE
        recyclerView.visibility = if (addresses.isEmpty()) View.GONE else View.VISIBLE
    }

    companion object Launcher{
        /**
         * Starts the screen without extras and without asking for a result.
         */
        fun start(activity: Activity){
            activity.startActivity(Intent(activity, UserAddressActivity::class.java))
        }
    }

    /**
     * Building this view also assigns refreshLayout, emptyView, recyclerView and adapter on the
     * outer activity, so those fields exist only after createView has run.
     */
    inner class UI: AnkoComponent<UserAddressActivity> {
        override fun createView(ui: AnkoContext<UserAddressActivity>) = with(ui) {

            verticalLayout {
                backgroundColor = "#f3f4f6".parseColor()

                //标题
                val titleComponent = ToolbarTitleComponent()
                ankoView({ titleComponent.createView(AnkoContext.create(it)) }, 0) {
                    titleComponent.setTitle(ui.owner.getString(R.string.address_list_title))
                }

                val divider = DividerLayout()
                ankoView({ divider.createView(AnkoContext.create(it)) }, 0) {}

                // The refresh gesture wraps the empty view, the list and the add button together.
                swipeRefreshLayout {
                    refreshLayout = this

                    verticalLayout {
                        emptyView = verticalLayout {
                            id = R.id.empty_message_layout
                            lparams {
                                width = matchParent
                                height = matchParent
                            }
                            imageView {
                                imageResource = R.drawable.ic_empty_location
                            }.lparams {
                                topMargin = dip(102)
                                width = dip(290)
                                height = dip(154)
                                gravity = Gravity.CENTER
                            }

                            textView {
                                id = R.id.tv_msg
                                textColor = "#AAAAAA".parseColor()
                                textSize = 14f
                                gravity = Gravity.CENTER
                                text = ui.owner.getString(R.string.address_list_empty)
                            }.lparams {
                                topMargin = dip(20)
                                horizontalMargin = dip(20)
                                bottomMargin = dip(80)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = matchParent
                            height = wrapContent
                        }

                        // The adapter receives the activity's own addresses list, not a copy, so
                        // changes made elsewhere reach it through notify calls.
                        adapter = UserAddressAdapter(ui.owner,addresses)
                        adapter.listener = object : UserAddressAdapter.AddressActionListener{
                            // The edited copy comes back through onActivityResult and replaces the
                            // row with the same id.
                            override fun onEdit(position: Int, data: UserReceiveAddress) {
                                InputAddressActivity.start(ui.owner, data, 1000)
                            }

                            // The row is removed locally only after the user confirms and the
                            // server answers with code 0. Cancelling does nothing.
                            override fun onDelete(position: Int, data: UserReceiveAddress) {
                                val tips = context.getString(R.string.address_item_delete_tips)
                                ui.ctx.alert(tips) {
                                    positiveButton(context.getString(R.string.confirm_to_sure)) {
                                        // The delete request is sent only when context is an
                                        // RxAppCompatActivity; otherwise confirming has no effect.
                                        if (context is RxAppCompatActivity){
                                            MallRepository.deleteAddress(data.getId())
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .compose(this@UserAddressActivity.bindToLifecycle())
                                                .subscribe {res->
                                                    if (res.code == 0){
                                                        addresses.removeAt(position)
                                                        adapter.notifyItemRemoved(position)
                                                        // Rows after the removed one are rebound because
                                                        // their positions shifted and the callbacks pass
                                                        // positions. For example, removing position 1 from 4
                                                        // items leaves 3, so positions 1 and 2 are rebound.
                                                        adapter.notifyItemRangeChanged(position,addresses.size-position)
                                                        updateEmptyState()
                                                    }
                                                }
                                        }
                                    }
                                    negativeButton(context.getString(R.string.cancel)) {

                                    }
                                }.show()

                            }

                            // After the server accepts, the first row flagged as default is
                            // cleared and the tapped row is flagged. If the tapped row was already
                            // the default, it is cleared and then set again.
                            override fun onSetDefault(position: Int, data: UserReceiveAddress) {
                                MallRepository.setAddressDefault(data.getId())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(this@UserAddressActivity.bindToLifecycle())
                                    .subscribe {res->
                                        if (res.code == 0){
                                            //先移除上次的默认地址，再设置当前地址为默认
                                            for (ad in addresses) {
                                                if (ad.getDefaultFlag()) {
                                                    ad.setDefaultFlag(false)
                                                    adapter.notifyItemChanged(addresses.indexOf(ad))
                                                    break
                                                }
                                            }

                                            addresses[position].setDefaultFlag(true)
                                            adapter.notifyItemChanged(position)
                                        }
                                    }
                            }
                        }

                        // Every card gets 12dp on the sides and bottom. Only the first card also
                        // gets a top offset, so the gap between cards stays at 12dp instead of
                        // 24dp.
                        val offsets = dip(12)
                        val itemDecoration = object : RecyclerView.ItemDecoration(){
                            override fun getItemOffsets(
                                outRect: Rect,
                                view: View,
                                parent: RecyclerView,
                                state: RecyclerView.State
                            ) {
                                // While a row is being removed this can be
                                // RecyclerView.NO_POSITION, and that row is then treated as not
                                // first.
                                val pos = parent.getChildAdapterPosition(view)
                                outRect.bottom = offsets
                                outRect.top = if (pos == 0) offsets else 0
                                outRect.right = offsets
                                outRect.left = offsets
                            }
                        }
                        // The result is stored on the activity field; the recyclerView call here
                        // is the Anko builder, not that field.
                        this@UserAddressActivity.recyclerView = recyclerView {
                            id = R.id.recyclerView
                            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                            // With no item animator, the notifyItemChanged calls redraw rows right
                            // away without change animations.
                            itemAnimator = null
                            // Qualified because inside this builder, adapter refers to the
                            // RecyclerView's own property.
                            adapter = this@UserAddressActivity.adapter
                            addItemDecoration(itemDecoration)

                        }.lparams{
                            width = matchParent
                            height = matchParent
                            // Weight 1 makes the list take the space left over, which keeps the
                            // add button at the bottom.
                            weight = 1f
                        }

                        textView {
                            id = R.id.tv_confirm
                            text = ui.owner.getString(R.string.address_list_add_button)
                            textSize = 15f
                            textColor = Color.WHITE
                            gravity = Gravity.CENTER
                            backgroundResource = R.drawable.background_button_cyan
                            onNoDoubleClick {
                                // Passing null opens the form for a new address; its result comes
                                // back under 1000 and is inserted at the top.
                                InputAddressActivity.start(ui.owner, null, 1000)
                            }
                        }.lparams {
                            margin = dip(16)

                            width = matchParent
                            height = dip(44)
                        }
                    }
                }.lparams{
                    width = matchParent
                    height = matchParent
                }
            }
        }
    }

}
