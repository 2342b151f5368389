/*
 * Builds the add-applet screen in code with Anko: a title bar with cancel and add controls, a
 * divider, then four labelled input cards (name, ID, path, account) with grey help texts between
 * them. Views that other code must find carry ids from R.id. This file reads no input; its only
 * click handling is the two link spans placed on the path description. That description becomes a
 * SpannableString whose two marked phrases are coloured and given a WebLinkSpan or
 * SecondWebLinkSpan, both built from the AnkoContext passed in.
 */
package com.torlevia.spacin.activities

import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.torlevia.spacin.FontHolder
import com.torlevia.spacin.R
import com.torlevia.spacin.components.TapLinkMovementMethod
import com.torlevia.spacin.util.parseColor
import org.jetbrains.anko.AnkoComponent
import org.jetbrains.anko.AnkoContext
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.cardview.v7.cardView
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

/**
 * Holds no state: each createView call builds a fresh view tree, so the ids set below are the only
 * link between these views and any code that looks them up.
 */
class AddAppletLayout : AnkoComponent<AppCompatActivity> {

    /**
     * `with(ui)` makes the AnkoContext the receiver, so the DSL builders attach to it and
     * `this@with` later refers to it; the value returned is the root vertical layout.
     */
    override fun createView(ui: AnkoContext<AppCompatActivity>) = with(ui) {

        // Children stack top to bottom in declaration order; each block's lparams sets its size
        // and margins inside this column.
        verticalLayout {

            // 顶部标题栏
            relativeLayout {

                // 返回按钮
                linearLayout {

                    // This inner row has a fixed 50dp height while its wrapper wraps content, so
                    // the row sets the wrapper's height, and the wrapper is centred vertically in
                    // the 55dp title bar.
                    linearLayout {

                        // The id is on the 50dp row, not on the text view, so a lookup by
                        // R.id.add_link_back returns the larger row around the cancel text.
                        id = R.id.add_link_back

                        textView {
                            text = ui.ctx.getString(R.string.cancel)
                            textSize = 16f
                            setTextColor(parseColor("#333333"))
                        }.lparams {
                            // In a horizontal LinearLayout this layout gravity centres the text
                            // vertically within the 50dp row.
                            gravity = Gravity.CENTER
                            leftMargin = dip(16)
                        }

                    }.lparams {
                        width = wrapContent
                        height = dip(50)
                    }

                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    alignParentLeft()
                    centerVertically()
                }

                // 标题
                textView {
                    text = context.getString(R.string.new_inner_add_applet)
                    this.setTextColor(parseColor("#333333"))
                    this.textSize = 18f
                    this.singleLine = true
                    // With singleLine and the END ellipsis, a title wider than 250dp is cut off
                    // with an ellipsis instead of running under the side controls.
                    this.maxWidth = dip(250)
                    this.ellipsize = TextUtils.TruncateAt.END
                    this.typeface = FontHolder.boldTypeface
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    centerHorizontally()
                    centerVertically()
                    // centerInParent adds both centring rules again; together with the two lines
                    // above, the title sits at the middle of the bar.
                    centerInParent()
                }

                // 添加按钮
                relativeLayout {

                    // The container and its text both get ids, so code can reach the 48dp
                    // container and the label inside it separately.
                    id = R.id.new_inner_add_link_button

                    textView {
                        id = R.id.new_inner_add_link_button_text
                        text = ui.ctx.getString(R.string.add)
                        textSize = 16f
                        textColor = parseColor("#6666C2B9")
                    }.lparams {
                        centerVertically()
                        centerHorizontally()
                    }

                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    alignParentRight()
                    centerVertically()
                    // These two assignments run after the wrapContent ones above and replace them,
                    // so the add control is a fixed 48dp by 48dp square.
                    height = dip(48)
                    width = dip(48)
                }

            }.lparams {
                width = matchParent
                height = dip(55)
            }

            // 分割线
            view {
                backgroundColor = parseColor("#E6E6E6")
            }.lparams {
                width = matchParent
                // Anko's dip(Float) truncates to whole pixels, so at density 1.0 half a dp gives
                // 0; maxOf keeps the divider at least 1px tall.
                height = maxOf(1, context.dip(0.5f))
            }

            // 帮助内容
            textView {
                text = context.getString(R.string.new_inner_add_applet_help)
                this.textSize = 13f
                this.setTextColor(parseColor("#CCCCCC"))
            }.lparams {
                width = wrapContent
                height = wrapContent
                // margin sets all four sides to 16dp.
                margin = context.dip(16)

            }

            // 名称输入
            cardView {

                setCardBackgroundColor(parseColor("#0D000000"))
                // CardView takes its corner radius as a Float, so the whole-pixel result of dip is
                // converted.
                radius = context.dip(4).toFloat()
                // Zero elevation removes the card's shadow, so only the tinted background marks
                // the field.
                elevation = 0f

                linearLayout {

                    textView {
                        text = context.getString(R.string.new_inner_add_applet_name)
                        this.textSize = 15f
                        this.setTextColor(parseColor("#333333"))
                    }.lparams {
                        // Each of the four cards gives its label the same fixed 88dp width, so the
                        // input fields all start at the same horizontal position.
                        width = context.dip(88)
                        height = wrapContent
                        leftMargin = context.dip(12)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    }

                    editText {

                        id = R.id.add_link_mini_app_name
                        hint = context.getString(R.string.new_inner_add_applet_name_placeholder)
                        this.setHintTextColor(parseColor("#CCCCCC"))
                        this.textSize = 15f
                        this.setTextColor(parseColor("#555555"))
                        // Removing the EditText background drops its default underline, so the
                        // card is the only frame around the field.
                        background = null
                        gravity = Gravity.CENTER_VERTICAL
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        // LengthFilter(30) caps the name at 30 characters; pasted text that would
                        // go past the cap is cut to fit.
                        filters = arrayOf(InputFilter.LengthFilter(30))

                    }.lparams {
                        width = matchParent
                        height = context.dip(40)
                        horizontalMargin = context.dip(10)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        // With weight 1 the field takes the row width left after the 88dp label
                        // and margins, whatever width is set above.
                        weight = 1f
                    }

                }

            }.lparams {
                width = matchParent
                // The card's 40dp height matches the 40dp field inside it.
                height = context.dip(40)
                topMargin = context.dip(8)
                horizontalMargin = context.dip(16)
            }


            // 小程序ID
            cardView {

                setCardBackgroundColor(parseColor("#0D000000"))
                radius = context.dip(4).toFloat()
                elevation = 0f

                linearLayout {

                    textView {
                        text = context.getString(R.string.new_inner_add_applet_id)
                        this.textSize = 15f
                        this.setTextColor(parseColor("#333333"))
                    }.lparams {
                        width = context.dip(88)
                        height = wrapContent
                        leftMargin = context.dip(12)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    }

                    editText {

                        id = R.id.add_link_mini_app_id
                        hint = context.getString(R.string.new_inner_add_applet_id_placeholder)
                        this.setHintTextColor(parseColor("#CCCCCC"))
                        this.textSize = 15f
                        this.setTextColor(parseColor("#555555"))
                        background = null
                        gravity = Gravity.CENTER_VERTICAL
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END
                        // The ID field has the same 30-character cap as the name field.
                        filters = arrayOf(InputFilter.LengthFilter(30))

                    }.lparams {
                        width = matchParent
                        height = context.dip(40)
                        horizontalMargin = context.dip(10)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        weight = 1f
                    }

                }

            }.lparams {
                width = matchParent
                height = context.dip(40)
                // Cards after the first are spaced 12dp apart; the first has an 8dp gap below the
                // help text.
                topMargin = context.dip(12)
                horizontalMargin = context.dip(16)
            }

            // 帮助内容
            textView {
                text = context.getString(R.string.new_inner_add_applet_account_description)
                this.textSize = 13f
                this.setTextColor(parseColor("#CCCCCC"))
            }.lparams {
                width = wrapContent
                height = wrapContent
                horizontalMargin = context.dip(16)
                topMargin = context.dip(8)
            }

            // 路径
            cardView {

                setCardBackgroundColor(parseColor("#0D000000"))
                radius = context.dip(4).toFloat()
                elevation = 0f

                linearLayout {

                    textView {
                        text = context.getString(R.string.new_inner_add_applet_path)
                        this.textSize = 15f
                        this.setTextColor(parseColor("#333333"))
                    }.lparams {
                        width = context.dip(88)
                        height = wrapContent
                        leftMargin = context.dip(12)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    }

                    editText {

                        id = R.id.add_link_mini_app_path
                        // The optional suffix is joined to the hint string, so the whole combined
                        // string is shown as the placeholder.
                        hint = context.getString(R.string.new_inner_add_applet_path_placeholder) + context.getString(R.string.optional_tips)
                        this.setHintTextColor(parseColor("#CCCCCC"))
                        this.textSize = 15f
                        this.setTextColor(parseColor("#555555"))
                        background = null
                        gravity = Gravity.CENTER_VERTICAL
                        // IME_ACTION_NEXT makes the keyboard's action key move focus forward,
                        // towards the account field.
                        this.imeOptions = EditorInfo.IME_ACTION_NEXT
                        singleLine = true

                    }.lparams {
                        width = matchParent
                        height = context.dip(40)
                        horizontalMargin = context.dip(10)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        weight = 1f
                    }

                }

            }.lparams {
                width = matchParent
                height = context.dip(40)
                topMargin = context.dip(12)
                horizontalMargin = context.dip(16)
            }

            // 路径描述
            textView {
                this.textSize = 13f
                this.setTextColor(parseColor("#CCCCCC"))

                val text = context.getString(R.string.new_inner_add_applet_path_description)
                var start: Int
                var end: Int
                var secondStart: Int
                var secondEnd: Int
                // 描述中的两处链接由《》或英文引号标出
                if (text.contains("《")) {
                    start = text.indexOf("《")
                    end = text.indexOf("》")
                    // With 《》 the second pair is found with lastIndexOf. If the text has only one
                    // pair, both spans cover the same range.
                    secondStart = text.lastIndexOf("《")
                    secondEnd = text.lastIndexOf("》")
                } else {
                    // Each search starts just past the previous quote, so the quotes pair up in
                    // order. Example: `See "A" and "B".` gives start 4, end 6, secondStart 12, secondEnd 14.
                    start = text.indexOf("\"")
                    end = text.indexOf("\"", start + 1)
                    secondStart = text.indexOf("\"", end + 1)
                    // lastIndexOf gives the same result as a forward search past secondStart only
                    // while the text has exactly four quotes.
                    secondEnd = text.lastIndexOf("\"")
                }

                // Both spans keep the AnkoContext, whose ctx they use to start WebActivity when
                // tapped.
                val firstLinkSpan = WebLinkSpan(this@with)
                val secondLinkSpan = SecondWebLinkSpan(this@with)
                val s = SpannableString(text)
                // setSpan's end is exclusive, so end + 1 includes the closing mark. With the
                // existing example, start 4 and end 6 give the range [4, 7), which covers `"A"`
                // with its quotes.
                s.setSpan(ForegroundColorSpan(parseColor("#66C2B9")), start, end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                // The leading plus is unary and changes nothing; the link span covers the same
                // range as the colour span above.
                s.setSpan(firstLinkSpan, start, +end + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                s.setSpan(ForegroundColorSpan(parseColor("#66C2B9")), secondStart, secondEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                s.setSpan(secondLinkSpan, secondStart, +secondEnd + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                this.text = s
                // A TextView only routes taps to ClickableSpans when it has a movement method, so
                // without this line both links would not respond.
                movementMethod = TapLinkMovementMethod()
            }.lparams {
                width = wrapContent
                height = wrapContent
                horizontalMargin = context.dip(16)
                topMargin = context.dip(8)
            }

            // 账户（可选）
            cardView {

                setCardBackgroundColor(parseColor("#0D000000"))
                radius = context.dip(4).toFloat()
                elevation = 0f

                linearLayout {

                    textView {
                        text = context.getString(R.string.new_inner_add_applet_account_id)
                        this.textSize = 15f
                        this.setTextColor(parseColor("#333333"))
                    }.lparams {
                        width = context.dip(88)
                        height = wrapContent
                        leftMargin = context.dip(12)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                    }

                    editText {

                        id = R.id.add_link_mini_app_account_id
                        // The account field has no length filter, unlike the name and ID fields.
                        hint = context.getString(R.string.new_inner_add_applet_account_id_placeholder) + context.getString(R.string.optional_tips)
                        this.setHintTextColor(parseColor("#CCCCCC"))
                        this.textSize = 15f
                        this.setTextColor(parseColor("#555555"))
                        background = null
                        gravity = Gravity.CENTER_VERTICAL
                        singleLine = true
                        ellipsize = TextUtils.TruncateAt.END

                    }.lparams {
                        width = matchParent
                        height = context.dip(40)
                        horizontalMargin = context.dip(10)
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
                        weight = 1f
                    }

                }

            }.lparams {
                width = matchParent
                height = context.dip(40)
                topMargin = context.dip(12)
                horizontalMargin = context.dip(16)
            }


            // 描述
            textView {
                text = context.getString(R.string.new_inner_add_applet_id_description)
                this.textSize = 13f
                this.setTextColor(parseColor("#CCCCCC"))
            }.lparams {
                width = wrapContent
                height = wrapContent
                horizontalMargin = context.dip(16)
                topMargin = context.dip(8)
            }

            // Makes the root column fill its parent in both directions.
            layoutParams = LinearLayout.LayoutParams(matchParent, matchParent)
        }
    }
}
