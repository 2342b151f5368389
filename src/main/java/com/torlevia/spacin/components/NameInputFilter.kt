package com.torlevia.spacin.components

import android.text.InputFilter

/**
 * Length limit of a user name field: at most [max] characters.
 */
class NameInputFilter(max: Int) : InputFilter.LengthFilter(max)
