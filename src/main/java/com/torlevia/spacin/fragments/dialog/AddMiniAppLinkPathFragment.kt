/*
 * Shows a bottom sheet with one single-line text field and forwards every edit of that field to
 * whichever screen is hosting it. onCreateDialog builds the layout through createView and stores
 * it in mainView. onActivityCreated runs later and depends on that stored view: it subscribes to
 * the field's text and editor actions, then restores initialPath. Each text change goes to the
 * hosting activity if it is an AddMiniAppLinkActivity, otherwise to a fragment at a fixed index in
 * the activity's fragment manager. Tapping the image below the field opens a preview of that
 * drawable.
 */
package com.torlevia.spacin.fragments.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.AddMiniAppLinkActivity
import com.torlevia.spacin.components.ImageViewInfo
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.LiveMiniAppFragment
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.getResourceUri
import com.torlevia.spacin.util.onNoDoubleClick
import org.jetbrains.anko.px2dip
import com.torlevia.spacin.util.showImagePreview
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.find
import org.jetbrains.anko.findOptional
import org.jetbrains.anko.hintTextColor
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.support.v4.UI
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class AddMiniAppLinkPathFragment : RxBottomSheetDialogFragment() {

    /**
     * Assigned only in onCreateDialog. Any read before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView: View
    /**
     * An empty string means the field starts blank. A non-empty value is written into the field in
     * onActivityCreated, with the cursor placed after its last character.
     */
    private var initialPath: String = ""

    /**
     * DialogFragment calls onCreateDialog before this method, so mainView is already assigned when
     * bindInputListeners and the restore below read it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindInputListeners()
        // The listeners are bound before setText, so the restored path is also emitted by
        // textChanges and forwarded to the host like a typed edit.
        if(initialPath != "") {
            mainView.findOptional<EditText>(R.id.add_link_mini_app_path)?.setText(initialPath)
            // Placing the selection at the text length puts the cursor at the end. For example, an
            // 11-character path puts the cursor at index 11.
            this.mainView.findOptional<EditText>(R.id.add_link_mini_app_path)?.setSelection(initialPath.length)
        }
    }


    /**
     * The Disposables returned by subscribe are not kept. The text stream ends through
     * bindToLifecycle instead.
     */
    @SuppressLint("CheckResult")
    private fun bindInputListeners() {
        // textChanges emits the field's current text as soon as it is subscribed. skipInitialValue
        // drops that first emission so only later changes reach the host.
        mainView.find<TextView>(R.id.add_link_mini_app_path).textChanges()
                .skipInitialValue()
                .compose(bindToLifecycle())
                .subscribe {
                    // The activity check is made first. Only when the host is not an
                    // AddMiniAppLinkActivity and holds at least two fragments are the fixed
                    // indices tried. If neither index matches its expected type, the text is not
                    // delivered anywhere.
                    if (requireActivity() is AddMiniAppLinkActivity) {
                        (requireActivity() as AddMiniAppLinkActivity).setPath(it.toString())
                    } else if (requireActivity().supportFragmentManager.fragments.size > 1) {
                        // Index 1 is checked for LiveMiniAppFragment before index 0 is checked for
                        // ShoppingMiniAppFragment. With fragments [A, LiveMiniAppFragment, this],
                        // for example, the path is written to the fragment at index 1.
                        if (requireActivity().supportFragmentManager.fragments[1] is LiveMiniAppFragment) {
                            (requireActivity().supportFragmentManager.fragments[1] as LiveMiniAppFragment).path = it.toString()
                        } else if (requireActivity().supportFragmentManager.fragments[0] is ShoppingMiniAppFragment) {
                            (requireActivity().supportFragmentManager.fragments[0] as ShoppingMiniAppFragment).path = it.toString()
                        }
                    }
                }
        // The field's imeOptions is IME_ACTION_NEXT, so pressing the keyboard's action key arrives
        // here with that id. The handler hides the keyboard and moves focus nowhere.
        mainView.find<TextView>(R.id.add_link_mini_app_path).editorActionEvents().subscribe {
            if (it.actionId() == EditorInfo.IME_ACTION_NEXT) {
                //hide keyboard
                val inputMethodManager: InputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(mainView.findOptional<EditText>(R.id.add_link_mini_app_path)?.windowToken, 0)
            }
        }
    }

    /**
     * BottomSheetDialog wraps the content in a container with the id design_bottom_sheet after
     * setContentView. That container must exist before BottomSheetBehavior.from can return its
     * behavior.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        mainView = createView()!!
        dialog.setContentView(mainView)
        val d = dialog.findOptional<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(d!!)
        // The value is converted from 667 px to dp and then back to px. The peek height therefore
        // comes out at about 667 px, give or take the truncation in the conversion.
        behavior.peekHeight = requireContext().dip(requireContext().px2dip(667))
        return dialog
    }

    /**
     * Built with the Anko DSL on the fragment. The return value is the root view that
     * onCreateDialog installs as the sheet content.
     */
    private fun createView(): View? {
        return UI {
            relativeLayout {
                // Only the two top corners are rounded, to 10dp, so the sheet reads as rising from
                // the bottom edge.
                shadowView {
                    setCornerRadiusTL(dip(10))
                    setCornerRadiusTR(dip(10))
                    verticalLayout {
                        backgroundColor = "#FFFFFF".parseColor()
                        // A header row 50dp tall, with the title centred and a tappable area 76dp
                        // wide and full height holding the back label.
                        relativeLayout {
                            //标题
                            textView {
                                text = getString(R.string.more)
                                textSize = 16f
                                textColor = "#555555".parseColor()
                            }.lparams {
                                centerInParent()
                            }
                            //返回
                            relativeLayout {
                                // onNoDoubleClick is used so that repeated taps in quick
                                // succession do not call dismiss more than once.
                                onNoDoubleClick {
                                    closeDialog()
                                }
                                textView {
                                    text = getString(R.string.back)
                                    textColor = "#555555".parseColor()
                                    textSize = 14f
                                }.lparams {
                                    centerInParent()
                                }
                            }.lparams {
                                height = matchParent
                                width = dip(76)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(50)
                        }

                        //顶部分割线
                        view {
                            backgroundColor = "#E6E6E6".parseColor()
                        }.lparams {
                            width = matchParent
                            // maxOf keeps the divider at least 1 px tall. On a density-1 screen
                            // dip(0.5f) truncates to 0, and this raises it to 1.
                            height = maxOf(1, dip(0.5f))
                            bottomMargin = dip(4)
                        }

                        // The content area below the divider has a fixed height of 442dp, whatever
                        // its children measure.
                        verticalLayout {
                            // A flat card with a translucent dark background that holds the label
                            // and the input in one row, 40dp tall.
                            cardView {
                                elevation = 0f
                                radius = dip(4).toFloat()
                                setCardBackgroundColor("#0D000000".parseColor())
                                linearLayout {
                                    textView {
                                        text = getString(R.string.new_inner_add_applet_path)
                                        textSize = 15f
                                        textColor = "#333333".parseColor()
                                    }.lparams {
                                        width = dip(88)
                                        leftMargin = dip(12)
                                        gravity = Gravity.CENTER
                                    }
                                    // Input edit text.
                                    editText {
                                        // Both find and findOptional look up this id. Changing it
                                        // without updating those lookups breaks text forwarding
                                        // and the restore.
                                        id = R.id.add_link_mini_app_path
                                        hint = getString(R.string.new_inner_add_applet_path_placeholder)
                                        hintTextColor = "#CCCCCC".parseColor()
                                        textSize = 15f
                                        textColor = "#555555".parseColor()
                                        // A null background removes the default EditText
                                        // underline, so the card's background shows through.
                                        background = null
                                        gravity = Gravity.CENTER_VERTICAL
                                        imeOptions = EditorInfo.IME_ACTION_NEXT
                                        singleLine = true
                                    }.lparams {
                                        width = matchParent
                                        height = dip(40)
                                        horizontalMargin = dip(10)
                                        gravity = Gravity.CENTER
                                        // Weight 1 makes the input take the row width left over
                                        // after the 88dp label and its margins.
                                        weight = 1f
                                    }
                                }
                            }.lparams {
                                width = matchParent
                                height = dip(40)
                                topMargin = dip(16)
                                horizontalMargin = dip(16)
                            }
                            // Description text 1
                            textView {
                                text = getString(R.string.new_inner_add_applet_path_description)
                                textSize = 15f
                                textColor = "#CCCCCC".parseColor()
                            }.lparams {
                                horizontalMargin = dip(16)
                                topMargin = dip(6)
                            }
                            // Description text 2
                            textView {
                                text = getString(R.string.new_inner_add_applet_path_help)
                                textSize = 13f
                                textColor = "#333333".parseColor()
                                gravity = Gravity.CENTER
                            }.lparams {
                                horizontalMargin = dip(16)
                                topMargin = dip(24)
                                width = matchParent
                            }
                            // QR code image
                            imageView {
                                imageResource = R.drawable.spacin_wechat_code
                                onNoDoubleClick {
                                    // The preview receives one entry built from the drawable's
                                    // resource URI and the image's visible rectangle on screen.
                                    // Index 0 selects that single entry.
                                    val imageViewInfos = ArrayList<ImageViewInfo>()
                                    val rect = Rect()
                                    this@imageView.getGlobalVisibleRect(rect)
                                    // owner is the fragment that owns the Anko UI context, so its
                                    // resources are used to build the URI.
                                    imageViewInfos.add(ImageViewInfo(getResourceUri(R.drawable.spacin_wechat_code, owner.resources).toString(), rect))
                                    imageViewInfos.showImagePreview(requireActivity(), 0, false, false)
                                }
                            }.lparams {
                                width = dip(140)
                                height = dip(140)
                                topMargin = dip(16)
                                gravity = Gravity.CENTER
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(442)
                        }
                        // Full width, height sized to content, and bottom gravity for the white
                        // column inside the shadow container.
                        lparams {
                            width = matchParent
                            height = wrapContent
                            gravity = Gravity.BOTTOM
                        }
                    }
                }.lparams {
                    width = matchParent
                }
            }
        }.view
    }

    /**
     * Called from the header's back area. dismiss closes the bottom sheet, and bindToLifecycle
     * then ends the text subscription.
     */
    private fun closeDialog() {
        dismiss()
    }
}
