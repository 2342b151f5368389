package com.torlevia.spacin.activities

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.GridLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.base.RxReturnableSoftActivity
import com.torlevia.spacin.services.Link
import com.torlevia.spacin.util.AnalyticsReporter
import com.torlevia.spacin.util.fetchPageTitle
import com.torlevia.spacin.util.findPageImageUrl
import com.torlevia.spacin.util.getLinkDrawable
import com.torlevia.spacin.util.parseColor
import com.tmall.ultraviewpager.UltraViewPager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.jetbrains.anko.backgroundColor
import java.util.LinkedHashMap

class NewInnerActivity :
    RxReturnableSoftActivity() {
  var presenter=InnerEditor()
  @Suppress("PropertyName")
  private var draft=InnerDraftState()
  @Suppress("PropertyName")
  private var FormState= PublishState()


  /**
   * Page index 0 shows the gallery and 2 shows the images grid. Every other index, including 1,
   * falls through to the library tab.
   */
  private val onPageChanged: (Int) -> Unit =
    { index ->
      when (index) {
        0 -> showGalleryTab(this, null)
        2 -> showImagesTab(this, null)
        else -> showLibraryTab(this, null)
      }
    }

  private val cardTouchListener: (View, Int, Int) -> Unit =
    { _, _, _ ->
    }

  private val onIndexChanged: (Int) -> Unit =
    { _ ->
    }

  fun openInnerMall() {
    // This does nothing until spaceData is available.
    presenter.spaceData?.let { InnerMallActivity.launcher(this, it.spaceId, it.title, 4) }
  }
  
  
  /**
   * Each tab helper shows exactly one content view and highlights its selector with #EBEBEB. The
   * other two selectors get #F6F6F6.
   */
  companion object {
    @JvmStatic
    private fun showImagesTab(activity: NewInnerActivity, event: Any?) {
      (activity.findViewById<View>(R.id.new_inner_gallery_carousel) as? UltraViewPager)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_images_grid) as? GridLayout)?.visibility=(View.VISIBLE)
      (activity.findViewById<View>(R.id.new_inner_library_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_image_select) as? RelativeLayout)?.backgroundColor=parseColor("#EBEBEB")
      (activity.findViewById<View>(R.id.new_inner_gallery_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_library_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
    }
    
    @JvmStatic
    private fun showGalleryTab(activity: NewInnerActivity, event: Any?) {
      (activity.findViewById<View>(R.id.new_inner_gallery_carousel) as? UltraViewPager)?.visibility=(View.VISIBLE)
      (activity.findViewById<View>(R.id.new_inner_images_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_library_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_image_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_gallery_select) as? RelativeLayout)?.backgroundColor=parseColor("#EBEBEB")
      (activity.findViewById<View>(R.id.new_inner_library_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
    }
    
    @JvmStatic
    private fun showLibraryTab(activity: NewInnerActivity, event: Any?) {
      (activity.findViewById<View>(R.id.new_inner_gallery_carousel) as? UltraViewPager)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_images_grid) as? GridLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_library_grid) as? GridLayout)?.visibility=(View.VISIBLE)
      (activity.findViewById<View>(R.id.new_inner_image_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_gallery_select) as? RelativeLayout)?.backgroundColor=parseColor("#F6F6F6")
      (activity.findViewById<View>(R.id.new_inner_library_select) as? RelativeLayout)?.backgroundColor=parseColor("#EBEBEB")
    }
    
    @Suppress("UNUSED_PARAMETER")
    @JvmStatic
    private fun onAddLinkClicked(activity: NewInnerActivity, event: Any?) {
      val list=activity.draft.linkList
      // The limit of 3 is checked against the count at click time. The link itself is added later,
      // inside the coroutine.
      if (list.size<3) {
        (activity.findViewById<View>(R.id.new_inner_link_loading_layout) as? CardView)?.visibility=(View.VISIBLE)
        // Resolve the link's title and icon in the background
        GlobalScope.launch {
          // This requires foundLinkUrl to be set before the click. If it is null, the !! throws
          // inside the coroutine.
          val httpUrl=activity.presenter.foundLinkUrl!!
          var coverImage:Drawable?=getLinkDrawable(httpUrl, activity)
    
          val urlTitle=fetchPageTitle(httpUrl)
    
          // A null title is treated as a failed fetch: no link is added and submitting is reset to
          // false.
          if (null!=urlTitle) {
            // An empty page title falls back to the URL itself, so the link never gets a blank
            // title.
            val title=if (urlTitle=="")httpUrl else urlTitle
            // A drawable from getLinkDrawable wins. Otherwise the page's image URL is used, and a
            // null or empty one leaves the link without a cover.
            if (null==coverImage) {
              val urlIcon=findPageImageUrl(httpUrl)
              val uri=if (urlIcon.isNullOrEmpty())null else Uri.parse(urlIcon).toString()
              activity.draft.linkList.add(Link(title, httpUrl, uri))
            } else {
              activity.draft.linkList.add(Link(title, httpUrl, coverImage))
            }
            activity.presenter.loading.onNext(true)
            activity.presenter.submitting=(true)
      
            AnalyticsReporter.logEvent(activity, "paste_link_new_inner", LinkedHashMap())
          } else {
            activity.presenter.submitting=(false)
          
          }
          
          // authSign is cleared whether or not a title was found.
          activity.presenter.authSign=("")
        }
      } else {
        // When the limit is hit, authSign is cleared here too, matching the async path.
        activity.presenter.authSign=("")
        Toast.makeText(activity,
            String.format(activity.getString(R.string.new_inner_add_link_limit),
                3),
            Toast.LENGTH_SHORT)
            .show()
      
      }
      (activity.findViewById<View>(R.id.new_inner_found_new_link_layout) as? RelativeLayout)?.visibility=(View.GONE)
      (activity.findViewById<View>(R.id.new_inner_found_new_link_url) as? TextView)?.text=("")
      
    }
    
    
  }
}
