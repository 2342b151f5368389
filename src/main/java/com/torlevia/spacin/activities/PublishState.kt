package com.torlevia.spacin.activities

import android.view.View
import android.widget.ImageView

/**
 * The composer's pending removal: which attachment is being dragged to the delete bar (type 1 an
 * image, 2-6 a card), its index, view and, for images, its path. Written from NewInnerActivity's uses.
 */
class PublishState {
    var type: Int = 0
    var index: Int? = null
    var imageIndex: Int? = null
    var imageView: ImageView? = null
    var imagePath: String? = null
    var cardView: View? = null
}
