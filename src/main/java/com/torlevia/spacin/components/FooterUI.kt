package com.torlevia.spacin.components

/** The footer row's layout under the name some adapters use. */
typealias FooterUI = FooterComponent
