// Stand-in for JetBrains Anko's view builders (org.jetbrains.anko.textView, verticalLayout ...),
// written from the app's callers: each builder creates the view in the parent's context, runs the
// block on it and adds it to the parent (a ViewGroup or an AnkoContext). The factory objects carry
// Anko's own names; the Java screens call them.
@file:Suppress("ClassName", "ObjectPropertyName")

package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.Switch
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

object `$$Anko$Factories$Sdk27View` {
    val TEXT_VIEW: (Context) -> TextView = { ctx -> TextView(ctx) }
    val IMAGE_VIEW: (Context) -> ImageView = { ctx -> ImageView(ctx) }
    val VIEW: (Context) -> View = { ctx -> View(ctx) }
}

object `$$Anko$Factories$Sdk27ViewGroup` {
    val FRAME_LAYOUT: (Context) -> _FrameLayout = { ctx -> _FrameLayout(ctx) }
    val LINEAR_LAYOUT: (Context) -> _LinearLayout = { ctx -> _LinearLayout(ctx) }
    val RELATIVE_LAYOUT: (Context) -> _RelativeLayout = { ctx -> _RelativeLayout(ctx) }
}

object `$$Anko$Factories$CustomViews` {
    val VERTICAL_LAYOUT_FACTORY: (Context) -> _LinearLayout =
        { ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }
}

/** Creates a view with the factory in this manager's context (themed if theme != 0), runs init, adds it. */
inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView =
    ankoView(`$$Anko$Factories$Sdk27View`.TEXT_VIEW, 0, init)

inline fun ViewManager.textView(text: CharSequence?, init: TextView.() -> Unit = {}): TextView =
    ankoView(`$$Anko$Factories$Sdk27View`.TEXT_VIEW, 0) {
        setText(text)
        init()
    }

inline fun ViewManager.textView(text: Int, init: TextView.() -> Unit = {}): TextView =
    ankoView(`$$Anko$Factories$Sdk27View`.TEXT_VIEW, 0) {
        setText(text)
        init()
    }

inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView =
    ankoView(`$$Anko$Factories$Sdk27View`.IMAGE_VIEW, 0, init)

inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
    ankoView(`$$Anko$Factories$Sdk27View`.IMAGE_VIEW, 0) {
        setImageResource(imageResource)
        init()
    }

inline fun ViewManager.view(init: View.() -> Unit = {}): View =
    ankoView(`$$Anko$Factories$Sdk27View`.VIEW, 0, init)

inline fun ViewManager.editText(init: EditText.() -> Unit = {}): EditText =
    ankoView({ ctx -> EditText(ctx) }, 0, init)

inline fun ViewManager.button(init: Button.() -> Unit = {}): Button =
    ankoView({ ctx -> Button(ctx) }, 0, init)

inline fun ViewManager.imageButton(init: ImageButton.() -> Unit = {}): ImageButton =
    ankoView({ ctx -> ImageButton(ctx) }, 0, init)

inline fun ViewManager.checkBox(init: CheckBox.() -> Unit = {}): CheckBox =
    ankoView({ ctx -> CheckBox(ctx) }, 0, init)

inline fun ViewManager.`switch`(init: Switch.() -> Unit = {}): Switch =
    ankoView({ ctx -> Switch(ctx) }, 0, init)

inline fun ViewManager.seekBar(init: SeekBar.() -> Unit = {}): SeekBar =
    ankoView({ ctx -> SeekBar(ctx) }, 0, init)

inline fun ViewManager.datePicker(init: DatePicker.() -> Unit = {}): DatePicker =
    ankoView({ ctx -> DatePicker(ctx) }, 0, init)

inline fun ViewManager.listView(init: ListView.() -> Unit = {}): ListView =
    ankoView({ ctx -> ListView(ctx) }, 0, init)

/**
 * This stub always builds with theme 0, the parent's context. Anko's verticalLayout also takes a
 * theme argument, defaulting to 0, and wraps the context in that theme when it is not 0.
 */
inline fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView(`$$Anko$Factories$CustomViews`.VERTICAL_LAYOUT_FACTORY, 0, init)

inline fun ViewManager.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView(`$$Anko$Factories$Sdk27ViewGroup`.LINEAR_LAYOUT, 0, init)

inline fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    ankoView(`$$Anko$Factories$Sdk27ViewGroup`.RELATIVE_LAYOUT, 0, init)

inline fun ViewManager.frameLayout(init: _FrameLayout.() -> Unit = {}): FrameLayout =
    ankoView(`$$Anko$Factories$Sdk27ViewGroup`.FRAME_LAYOUT, 0, init)

inline fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}): ScrollView =
    ankoView({ ctx -> _ScrollView(ctx) }, 0, init)

inline fun ViewManager.horizontalScrollView(init: _HorizontalScrollView.() -> Unit = {}): HorizontalScrollView =
    ankoView({ ctx -> _HorizontalScrollView(ctx) }, 0, init)

inline fun ViewManager.gridLayout(init: _GridLayout.() -> Unit = {}): GridLayout =
    ankoView({ ctx -> _GridLayout(ctx) }, 0, init)

// Built straight in a Context: the view has no parent; the caller places it.

inline fun Context.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    `$$Anko$Factories$CustomViews`.VERTICAL_LAYOUT_FACTORY(AnkoInternals.wrapContextIfNeeded(this, 0)).apply(init)

inline fun Context.linearLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    `$$Anko$Factories$Sdk27ViewGroup`.LINEAR_LAYOUT(AnkoInternals.wrapContextIfNeeded(this, 0)).apply(init)

inline fun Context.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout =
    `$$Anko$Factories$Sdk27ViewGroup`.RELATIVE_LAYOUT(AnkoInternals.wrapContextIfNeeded(this, 0)).apply(init)
