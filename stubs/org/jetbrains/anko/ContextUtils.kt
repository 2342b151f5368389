// Stand-in for JetBrains Anko's view look-ups and ctx (org.jetbrains.anko.find, findOptional, ctx),
// written from the app's callers.
package org.jetbrains.anko

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View

val Context.ctx: Context
    get() = this

inline fun <reified T : View> Activity.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

inline fun <reified T : View> Activity.findOptional(id: Int): T? = findViewById<View>(id) as? T

inline fun <reified T : View> View.findOptional(id: Int): T? = findViewById<View>(id) as? T

inline fun <reified T : View> Dialog.findOptional(id: Int): T? = findViewById<View>(id) as? T
