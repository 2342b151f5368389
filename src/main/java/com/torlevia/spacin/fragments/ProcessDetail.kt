/*
 * Holds the state of one in-progress download shown in a dialog: the dialog, its ProcessView, and
 * the index, URL, file name and path of the item being downloaded.
 */
package com.torlevia.spacin.fragments

import android.app.Dialog

import com.torlevia.spacin.components.ProcessView

data class ProcessDetail(
        var dialog: Dialog? = null,
        var detailView: ProcessView? = null,

        /**
         * 当前正在下载的index
         */
        var downloadIndex:Int = -1,

        /**
         * 正在下载的地址
         */
        var downloadUrl:String = "",

        /**
         * 正在下载的名字
         */
        var downloadFileName:String = "",

        /**
         * 正在下载的路径
         */
        var downloadRealPath:String = ""
)
