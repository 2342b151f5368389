// Stand-in for JetBrains Anko's org.jetbrains.anko.custom.ankoView, written from the app's callers:
// builds the factory's view in the manager's context, runs init and adds it to the manager.
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.ankoView as build

inline fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T =
    build(factory, theme, init)
