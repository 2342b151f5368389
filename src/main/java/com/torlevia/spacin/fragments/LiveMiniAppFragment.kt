/*
 * Shows a bottom sheet form where the user enters a mini-program name, app id, account id and page
 * path, then packs them into a JSON attachment for the member controller. onCreateDialog builds
 * the Anko view tree into mainView and asks the controller to load the member title for requestId.
 * onActivityCreated then wires RxBinding streams into that view. Each text stream copies its field
 * into a private property, and the name and app-id handlers recolour the add button. submit checks
 * the two required fields, normalises the path, serialises everything with fastjson, passes it to
 * addAttachment and dismisses the sheet, which a throttled back tap also does.
 */
package com.torlevia.spacin.fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.alibaba.fastjson.JSONObject
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.activities.WebActivity
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.components.shadowView
import com.torlevia.spacin.fragments.base.RxBottomSheetDialogFragment
import com.torlevia.spacin.util.parseColor
import com.torlevia.spacin.util.scaleHeightFromDesign
import com.torlevia.spacin.util.trimLeadingWhitespace
import com.torlevia.spacin.util.trimSpaces
import java.util.Date
import java.util.concurrent.TimeUnit
import org.jetbrains.anko.*
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.support.v4.UI

class LiveMiniAppFragment : RxBottomSheetDialogFragment() {

    /**
     * Controller created with the fragment and used three times: loadMemberTitle when the dialog
     * is built, selfUserId when the JSON is assembled, and addAttachment to receive the finished
     * string.
     */
    private val contentStore: LiveMemberController = LiveMemberController()

    /**
     * Set by the caller before the dialog is shown, because onCreateDialog passes it straight to
     * loadMemberTitle; if nobody sets it, the controller receives the default 0.
     */
    var requestId:Long = 0
    /**
     * These three properties mirror their edit texts through the text-change subscriptions, and
     * they are read only in submit and the button-colour checks. They start empty, so submit
     * refuses to build anything until a name and an app id have been typed.
     */
    private var miniAppName:String = ""
    private var appId:String = ""
    private var accountId:String = ""
    /**
     * Public and mutable, and filled from the path field. submit may rewrite it in place before
     * serialising, so after a submit it can differ from what the field shows.
     */
    var path:String = ""

    /**
     * Assigned in onCreateDialog and then searched by id in bindEvents and in every change
     * handler. Reading it before onCreateDialog has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mainView: View

    private fun init() {

    }

    /**
     * In a DialogFragment onCreateDialog runs before this callback, so mainView already exists
     * when bindEvents looks up its children; moving bindEvents earlier would touch an
     * uninitialised mainView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        init()
        bindEvents()

    }

    /**
     * Builds the sheet, inflates the form into it and sets a peek height, so the sheet first opens
     * at a height derived from the design size rather than the default peek.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext(), R.style.BottomSheetDialogStyle)
        // Starts the controller's work for requestId before any view exists; whatever it produces
        // is not read back anywhere in this fragment.
        contentStore.loadMemberTitle(requestId)
        mainView = createContentView()
        dialog.setContentView(mainView)
        // design_bottom_sheet is the Material container that BottomSheetDialog wraps around the
        // content, and it can only be found after setContentView. The !! throws if the dialog
        // style does not provide it.
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        // The design-unit height of 667 is scaled by scaleHeightFromDesign and then converted from
        // dp to pixels by dip, so the peek height follows the screen size.
        behavior.peekHeight = requireContext().dip(
            requireContext().scaleHeightFromDesign(667)
        )
        return dialog
    }

    /**
     * Every subscription is composed with bindToLifecycle, so it ends with the fragment's
     * lifecycle. The returned Disposables are deliberately ignored, which is why the lint
     * CheckResult warning is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun bindEvents() {
        // throttleFirst lets the first tap through and drops any further taps for one second. Taps
        // at 0 ms and 400 ms therefore close the sheet only once.
        mainView.findViewById<View>(R.id.add_link_back).clicks()
            .compose(bindToLifecycle<Unit>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                onBackClick(it)
            }

        // RxBinding's textChanges emits the current text as soon as it subscribes and then on
        // every edit. The properties are therefore initialised from the fields, which are empty at
        // first, rather than only after typing.
        mainView.findViewById<TextView>(R.id.add_link_mini_app_name).textChanges().compose(bindToLifecycle<CharSequence>()).subscribe {
            onNameChanged(it)

        }

        mainView.findViewById<TextView>(R.id.add_link_mini_app_account_id).textChanges().compose(bindToLifecycle<CharSequence>()).subscribe {
            onAccountIdChanged(it)

        }
        mainView.findViewById<TextView>(R.id.add_link_mini_app_id).textChanges().compose(bindToLifecycle<CharSequence>()).subscribe {
            onAppIdChanged(it)
        }
        mainView.findViewById<TextView>(R.id.add_link_mini_app_path).textChanges().compose(bindToLifecycle<CharSequence>()).subscribe {
            onPathChanged(it)
        }
        // The click target is the 48 dp container around the add label, not the label itself, and
        // the one-second throttle keeps a double tap from submitting the same attachment twice.
        mainView.findViewById<View>(R.id.new_inner_add_link_button).clicks()
            .compose(bindToLifecycle<Unit>())
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe {
                submit(it)
            }

    }

    /**
     * The emitted Unit is ignored; a back tap dismisses without saving anything typed.
     */
    private fun onBackClick(it: Any) {
        closeSheet()
    }

    /**
     * Stores the name and picks the add label colour. The active colour is used only when both the
     * name and the app id contain a non-whitespace character. For example, a name of three spaces
     * with an app id of "wx1" keeps the inactive colour. onAppIdChanged repeats the same rule, so
     * change both together.
     */
    private fun onNameChanged(it: CharSequence) {
        miniAppName = it.toString()
        if (miniAppName.isNotBlank() && appId.isNotBlank()) {
            (mainView.findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.setTextColor(parseColor("#66C2B9"))
        } else {
            (mainView.findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.setTextColor(parseColor("#B9F0EA"))
        }
    }

    /**
     * Mirrors onNameChanged with the roles swapped, so the label colour reflects both required
     * fields whichever one was edited last.
     */
    private fun onAppIdChanged(it: CharSequence) {
        appId = it.toString()
        if (miniAppName.isNotBlank() && appId.isNotBlank()) {
            (mainView.findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.setTextColor(parseColor("#66C2B9"))
        } else {
            (mainView.findViewById<View>(R.id.new_inner_add_link_button_text) as? TextView)?.setTextColor(parseColor("#B9F0EA"))
        }
    }

    /**
     * The account id is optional, so it is only stored and never affects the button colour or the
     * submit check.
     */
    private fun onAccountIdChanged(it: CharSequence) {
        accountId = it.toString()


    }

    /**
     * The path is also optional; an empty path is serialised as an empty string.
     */
    private fun onPathChanged(it: CharSequence) {
        path = it.toString()
    }



    /**
     * The guard repeats the colour rule, so a tap while the label shows the inactive colour
     * silently does nothing and leaves the sheet open.
     */
    private fun submit(it: Any) {
        if (miniAppName.isBlank() || appId.isBlank()) {
            return
        }
        // String.replace rewrites every occurrence. For example, "pages/detail.html?id=3" becomes
        // "pages/detail?id=3", and the result is written back into path.
        if(path.contains("detail.html?")){
            path = path.replace("detail.html?","detail?")
        }
        val model = JSONObject()
        // Fixed type code for this kind of attachment, followed by the creation time as epoch
        // milliseconds from Date().time.
        model["type"] = 4
        model["createAt"] = Date().time
        // The string template stores the controller's selfUserId as a string whatever its type.
        model["creatorOpenId"] = "${contentStore.selfUserId}"
        // Only the name is cleaned: leading whitespace is removed first, then trimSpaces runs, and
        // a null from either step becomes "". The app id, account id and path are stored exactly
        // as typed.
        model["name"] = trimLeadingWhitespace(miniAppName)?.trimSpaces() ?: ""
        model["appId"] = appId
        model["originalId"] = accountId
        model["path"] = path
        // The whole object is serialised to a single JSON string before it is handed over; the
        // sheet closes right after, whatever addAttachment does.
        val json = model.toJSONString()
        contentStore.addAttachment(json)
        closeSheet()

    }

    /**
     * dismissAllowingStateLoss does not throw IllegalStateException when the host has already
     * saved its state, for example after a tap that arrives while the activity is stopping.
     */
    private fun closeSheet() {
        dismissAllowingStateLoss()
    }

    /**
     * Builds the form with the Anko DSL as a header, a divider, then labelled input cards with
     * help text. The ids set here are the ones bindEvents and the change handlers look up, so
     * renaming one means renaming it in both places.
     */
    private fun createContentView(): View {
        return UI {
            relativeLayout {
                shadowView {
                    setCornerRadiusTL(dip(10))
                    setCornerRadiusTR(dip(10))
                    verticalLayout {
                        relativeLayout {
                            linearLayout {
                                linearLayout {
                                    // This id is what bindEvents subscribes to for the cancel tap;
                                    // the whole 50 dp row is tappable, not just the text.
                                    id = R.id.add_link_back
                                    textView {
                                        text = ctx.getString(R.string.cancel)
                                        textSize = 16f
                                        textColor = parseColor("#333333")
                                    }.lparams {
                                        gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                        leftMargin = dip(16)
                                    }
                                }.lparams {
                                    height = dip(50)
                                }
                            }.lparams {
                                alignParentLeft()
                                centerVertically()
                            }
                            textView {
                                text = context.getString(R.string.new_inner_add_applet)
                                textColor = parseColor("#333333")
                                textSize = 18f
                                singleLine = true
                                maxWidth = dip(250)
                                ellipsize = TextUtils.TruncateAt.END
                                typeface = FontHolder.boldTypeface
                            }.lparams {
                                centerHorizontally()
                                centerVertically()
                                centerInParent()
                            }
                            relativeLayout {
                                // The container id receives the clicks, while the inner text id at
                                // the next level is the view whose colour onNameChanged and
                                // onAppIdChanged change.
                                id = R.id.new_inner_add_link_button
                                textView {
                                    id = R.id.new_inner_add_link_button_text
                                    text = ctx.getString(R.string.add)
                                    textSize = 16f
                                    textColor = parseColor("#6666C2B9")
                                }.lparams {
                                    centerVertically()
                                    centerHorizontally()
                                }
                            }.lparams {
                                alignParentRight()
                                centerVertically()
                                height = dip(48)
                                width = dip(48)
                            }
                        }.lparams {
                            width = matchParent
                            height = dip(55)
                        }
                        view {
                            backgroundColor = parseColor("#E6E6E6")
                        }.lparams {
                            width = matchParent
                            // Anko's dip converts 0.5 dp to whole pixels by truncating, which
                            // gives 0 on a density of 1.0, so maxOf keeps the divider at least 1
                            // px tall.
                            height = maxOf(1, context.dip(0.5f))
                        }
                        textView {
                            text = context.getString(R.string.new_inner_add_applet_help)
                            textSize = 13f
                            textColor = parseColor("#CCCCCC")
                        }.lparams {
                            margin = dip(16)
                        }
                        cardView {
                            elevation = 0f
                            setCardBackgroundColor(parseColor("#0D000000"))
                            radius = dip(4).toFloat()
                            linearLayout {
                                textView {
                                    text = context.getString(R.string.new_inner_add_applet_name)
                                    textColor = parseColor("#333333")
                                    textSize = 15f
                                }.lparams {
                                    width = dip(88)
                                    leftMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                }
                                editText {
                                    id = R.id.add_link_mini_app_name
                                    hint =
                                        context.getString(R.string.new_inner_add_applet_name_placeholder)
                                    hintTextColor = parseColor("#CCCCCC")
                                    textSize = 15f
                                    textColor = parseColor("#555555")
                                    background = null
                                    gravity = Gravity.CENTER_VERTICAL
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                    // Caps the name at 30 characters; the app id field has the
                                    // same cap, but the path and account id fields have none.
                                    filters = arrayOf(InputFilter.LengthFilter(30))
                                }.lparams(
                                    width = matchParent,
                                    height = dip(40)
                                ) {
                                    horizontalMargin = dip(10)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                    weight = 1.0f
                                }
                            }
                        }.lparams(
                            width = matchParent,
                            height = dip(40)
                        ) {
                            topMargin = dip(8)
                            horizontalMargin = dip(16)
                        }

                        cardView {
                            elevation = 0f
                            setCardBackgroundColor(parseColor("#0D000000"))
                            radius = dip(4).toFloat()
                            linearLayout {

                                textView {
                                    text = context.getString(R.string.new_inner_add_applet_id)
                                    textColor = parseColor("#333333")
                                    textSize = 15f
                                }.lparams {
                                    width = dip(88)
                                    leftMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                }
                                editText {
                                    id = R.id.add_link_mini_app_id
                                    hint =
                                        context.getString(R.string.new_inner_add_applet_id_placeholder)
                                    hintTextColor = parseColor("#CCCCCC")
                                    textSize = 15f
                                    textColor = parseColor("#555555")
                                    background = null
                                    gravity = Gravity.CENTER_VERTICAL
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                    filters = arrayOf(InputFilter.LengthFilter(30))
                                }.lparams(
                                    width = matchParent,
                                    height = dip(40)
                                ) {
                                    horizontalMargin = dip(10)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                    weight = 1.0f
                                }
                            }
                        }.lparams(
                            width = matchParent,
                            height = dip(40)
                        ) {
                            topMargin = dip(12)
                            horizontalMargin = dip(16)
                        }

                        textView {
                            text =
                                context.getString(R.string.new_inner_add_applet_account_description)
                            textSize = 13f
                            textColor = parseColor("#CCCCCC")
                        }.lparams {
                            horizontalMargin = dip(16)
                            topMargin = dip(8)
                        }
                        cardView {
                            elevation = 0f
                            setCardBackgroundColor(parseColor("#0D000000"))
                            radius = dip(4).toFloat()
                            linearLayout {
                                textView {
                                    text = context.getString(R.string.new_inner_add_applet_path)
                                    textColor = parseColor("#333333")
                                    textSize = 15f
                                }.lparams {
                                    width = dip(88)
                                    leftMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                }
                                editText {
                                    id = R.id.add_link_mini_app_path
                                    // The hint joins two string resources, the placeholder and the
                                    // optional marker, for both optional fields.
                                    hint =
                                        context.getString(R.string.new_inner_add_applet_path_placeholder)+context.getString(R.string.optional_tips)
                                    hintTextColor = parseColor("#CCCCCC")
                                    textSize = 15f
                                    textColor = parseColor("#555555")
                                    background = null
                                    gravity = Gravity.CENTER_VERTICAL
                                    singleLine = true
                                    // Asks the keyboard to show a Next action instead of Done.
                                    imeOptions = EditorInfo.IME_ACTION_NEXT
                                }.lparams(
                                    width = matchParent,
                                    height = dip(40)
                                ) {
                                    horizontalMargin = dip(10)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                    weight = 1.0f
                                }
                            }
                        }.lparams(
                            width = matchParent,
                            height = dip(40)
                        ) {
                            topMargin = dip(12)
                            horizontalMargin = dip(16)
                        }

                        textView {
                            textSize = 13f
                            textColor = parseColor("#CCCCCC")



                            // Despite its name, this holds the path help text, and the two
                            // delimited phrases in it become tappable links.
                            val url =
                                context.getString(R.string.new_inner_add_applet_path_description)

                            val sp = SpannableString(url)

                            // Highlight the two quoted parts of the description as links
                            val (cs, ce,ns,ne) = if (url.contains("《")) {
                                // For the full-width brackets, the first span runs from the first
                                // opening bracket to the first closing one, and the second from
                                // the last opening bracket to the last closing one. If the text
                                // has only one pair, both spans cover the same range.
                                val urlColorStart = url.indexOf("《")
                                val urlColorEnd = url.indexOf("》")
                                val nameColorStart = url.lastIndexOf("《")
                                val nameColorEnd = url.lastIndexOf("》")
                                arrayOf(urlColorStart,urlColorEnd,nameColorStart,nameColorEnd)
                            } else {
                                // For ASCII quotes, the first four quote marks are found in order.
                                // In x"A"y"B" that gives cs=1, ce=3, ns=5 and ne=7, so the spans
                                // cover [1,4) and [5,8). If a delimiter is missing its index is
                                // -1, and setSpan throws on a negative start.
                                val urlColorStart = url.indexOf("\"")
                                val urlColorEnd = url.indexOf("\"", urlColorStart + 1)
                                val nameColorStart = url.indexOf("\"", urlColorEnd + 1)
                                val nameColorEnd = url.lastIndexOf("\"")
                                arrayOf(urlColorStart,urlColorEnd,nameColorStart,nameColorEnd)
                            }

                            // Both spans keep a reference to this fragment so that they can reach
                            // its activity when tapped.
                            val urlSpan = LinkSpanFirst(this@LiveMiniAppFragment)

                            val nameSpan = LinkSpanSecond(this@LiveMiniAppFragment)

                            // The end is ce + 1 because span ends are exclusive, so this includes
                            // the closing delimiter. Colour and click spans share each range so
                            // that the whole highlighted phrase reacts to taps.
                            sp.setSpan(
                                ForegroundColorSpan(parseColor("#66C2B9")),
                                cs,
                                ce + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            sp.setSpan(
                                urlSpan,
                                cs,
                                ce + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            sp.setSpan(
                                ForegroundColorSpan(parseColor("#66C2B9")),
                                ns,
                                ne + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            sp.setSpan(
                                nameSpan,
                                ns,
                                ne + 1,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )

                            text = sp

                            // A TextView does not pass taps on to a ClickableSpan unless it has a
                            // movement method that handles links, so without this line the spans
                            // would be coloured but inert.
                            movementMethod = TapLinkMovementMethod()

                        }.lparams {
                            horizontalMargin = dip(16)
                            topMargin = dip(8)
                        }
                        cardView {
                            elevation = 0f
                            setCardBackgroundColor(parseColor("#0D000000"))
                            radius = dip(4).toFloat()
                            linearLayout {
                                textView {
                                    text =
                                        context.getString(R.string.new_inner_add_applet_account_id)
                                    textColor = parseColor("#333333")
                                    textSize = 15f
                                }.lparams {
                                    width = dip(88)
                                    leftMargin = dip(12)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                }
                                editText {
                                    id = R.id.add_link_mini_app_account_id
                                    hint =
                                        context.getString(R.string.new_inner_add_applet_account_id_placeholder)+context.getString(R.string.optional_tips)
                                    hintTextColor = parseColor("#CCCCCC")
                                    textSize = 15f
                                    textColor = parseColor("#555555")
                                    background = null
                                    gravity = Gravity.CENTER_VERTICAL
                                    singleLine = true
                                    ellipsize = TextUtils.TruncateAt.END
                                }.lparams(
                                    width = matchParent,
                                    height = dip(40)
                                ) {
                                    horizontalMargin = dip(10)
                                    gravity = Gravity.CENTER_VERTICAL or Gravity.CENTER_HORIZONTAL
                                    weight = 1.0f
                                }
                            }
                        }.lparams(
                            width = matchParent,
                            height = dip(40)
                        ) {
                            topMargin = dip(12)
                            horizontalMargin = dip(16)
                        }

                        textView {
                            text =
                                context.getString(R.string.new_inner_add_applet_id_description)
                            textSize = 13f
                            textColor = parseColor("#CCCCCC")
                        }.lparams {
                            horizontalMargin = dip(16)
                            topMargin = dip(8)
                        }
                    }
                }.lparams {
                    width = matchParent
                    height = matchParent
                }
            }
        }.view
    }

    /**
     * Opens WebActivity on a fixed web page passed in the "url" extra. requireActivity throws
     * IllegalStateException if the span is tapped after the fragment has been detached.
     */
    class LinkSpanFirst(private val fragment: LiveMiniAppFragment) : ClickableSpan() {

        override fun onClick(view: View) {

            val intent = Intent(fragment.requireActivity(), WebActivity::class.java)

            intent.putExtra("url","https://www.app-site.example/post/1r58gN")

            fragment.requireActivity().startActivity(intent)
        }

        /**
         * Skipping super means ClickableSpan's default link colour and underline are not applied,
         * so the ForegroundColorSpan alone sets the colour and no underline is drawn.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Behaves like LinkSpanFirst but opens a different fixed page, and it is attached to the
     * second delimited phrase of the help text.
     */
    class LinkSpanSecond(private val fragment: LiveMiniAppFragment) : ClickableSpan() {

        override fun onClick(view: View) {

            val intent = Intent(fragment.requireActivity(), WebActivity::class.java)

            intent.putExtra("url","https://www.app-site.example/post/J924LN")

            fragment.requireActivity().startActivity(intent)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }


}
