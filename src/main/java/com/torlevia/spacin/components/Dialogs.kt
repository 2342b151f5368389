/*
 * Shows Anko alert dialogs and selectors for choosing a date, a gender or an entry from a list,
 * and passes each choice back through a callback supplied by the caller. The date and gender
 * pickers call `selectEvents` with a string key and a value, so one handler can tell the results
 * apart. The `Dialogs` object forwards three of these functions so callers can reach them through
 * one name.
 */
package com.torlevia.spacin.components

import android.content.Context
import android.widget.DatePicker
import com.torlevia.spacin.R
import com.torlevia.spacin.util.parseDate
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.datePicker
import org.jetbrains.anko.selector
import org.jetbrains.anko.verticalLayout
import java.util.Calendar

fun showPresetDatePicker(context: Context, selectEvents: (String, Any) -> Unit, minDate: String?, year: Int?, month: Int?, day: Int?) {
    context.alert {
        // Declared outside `customView` so the confirm handler can read the picker that
        // `customView` creates; the picker is assigned before the dialog is shown.
        lateinit var datePicker: DatePicker

        customView {
            verticalLayout {
                datePicker = datePicker {
                    // Earliest selectable date: the given date, otherwise now
                    if (minDate != null) {
                        // Slashes are turned into dashes before `parseDate`, so "2020/05/01" is
                        // parsed as "2020-05-01"; the parsed time in milliseconds becomes the
                        // earliest date the picker allows.
                        this.minDate = minDate.replace("/", "-").parseDate().time
                    } else {
                        this.minDate = System.currentTimeMillis()
                    }
                }

                if (year != null) {
                    // The caller's month is 1-based and `DatePicker` months are 0-based, so 5
                    // becomes index 4; when `year` is non-null, `month` and `day` must also be
                    // non-null or `!!` throws.
                    datePicker.updateDate(year, month!! - 1, day!!)
                }
            }
        }

        positiveButton(context.getString(com.torlevia.spacin.R.string.confirm)) {
            val currentDate = Calendar.getInstance()
            // Sets the chosen day at 00:00:00; `set` leaves the millisecond field as `getInstance`
            // read it.
            currentDate.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 0)
            // The result is reported under the "birthday" key, the same key the birthday picker
            // uses.
            selectEvents("birthday", currentDate.time)
        }

        negativeButton(context.getString(com.torlevia.spacin.R.string.cancel)) {

        }
    }.show()
}

fun showBirthdayPicker(context: Context, selectEvents: (String, Any) -> Unit) {
    context.alert {
        lateinit var datePicker: DatePicker

        customView {
            verticalLayout {
                datePicker = datePicker {
                    // Days after today cannot be picked.
                    maxDate = System.currentTimeMillis()
                }
            }
        }

        positiveButton(context.getString(com.torlevia.spacin.R.string.confirm)) {
            val currentDate = Calendar.getInstance()
            currentDate.set(datePicker.year, datePicker.month, datePicker.dayOfMonth, 0, 0, 0)
            selectEvents("birthday", currentDate.time)
        }

        negativeButton(context.getString(com.torlevia.spacin.R.string.cancel)) {

        }
    }.show()
}

fun showGenderPicker(context: Context, selectEvents: (String, Any) -> Unit) {
    context.selector(context.getString(com.torlevia.spacin.R.string.personal_gender), listOf(context.getString(com.torlevia.spacin.R.string.personal_male), context.getString(com.torlevia.spacin.R.string.personal_female))) {
        // The list index is shifted by one, so male (index 0) is reported as 1 and female (index
        // 1) as 2.
        _, i ->
        selectEvents("gender", i + 1)
    }
}

fun showListMenu(context: Context, menu: List<String>, listen: (Int) -> Unit) {
    context.alert {
        context.selector("", menu) {
            // `listen` receives the zero-based index of the tapped entry in `menu`.
            _, i ->
            listen(i)
        }
    }
}

fun showAlert(context: Context, changeCover: String, listen: () -> Unit) {
    context.alert {
        context.selector("", listOf(changeCover)) {
            // Only one entry is offered, so the index is ignored and `listen` takes no arguments.
            _, i ->
            listen()
        }
    }
}

/**
 * Holder through which callers reach the pickers and menus above as Dialogs.x(...).
 */
object Dialogs {
    fun showPresetDatePicker(context: Context, selectEvents: (String, Any) -> Unit, minDate: String?, year: Int?, month: Int?, day: Int?) =
        com.torlevia.spacin.components.showPresetDatePicker(context, selectEvents, minDate, year, month, day)

    fun showListMenu(context: Context, menu: List<String>, listen: (Int) -> Unit) =
        com.torlevia.spacin.components.showListMenu(context, menu, listen)

    fun showAlert(context: Context, changeCover: String, listen: () -> Unit) =
        com.torlevia.spacin.components.showAlert(context, changeCover, listen)
}
