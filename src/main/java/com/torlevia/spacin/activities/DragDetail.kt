package com.torlevia.spacin.activities

import android.widget.ImageView
import androidx.cardview.widget.CardView

/**
 * 拖拽结束后的状态
 */
data class DragDetail(var dragType: Int = 0, // 拖拽起来的Type  ：0-初始状态
                      var selectedImage: ImageView? = null, // 选择的Image.View
                      var selectedImageIndex: Int? = null, // 选择的Image.View的角标
                      var selectedGalleryImage: String? = null, // string类型的
                      var selectedAttachment: CardView? = null, // 选择的删除项
                      var selectedAttachmentIndex: Int? = null// 选择的删除项角标
)
