/*
 * Handles a tap on a comment's option menu. It looks up the tapped label by its position and
 * compares it with localized strings to pick copy, delete or report. Delete and report hand off to
 * `DeleteCommentDialog` and `ReportCommentAction`.
 */
package com.torlevia.spacin.fragments

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.torlevia.spacin.R
import com.torlevia.spacin.services.CommentData
import com.torlevia.spacin.util.checkLoginAndExecute
import org.jetbrains.anko.alert

/**
 * 处理选项点击事件
 */
class CommentMenuClickHandler(
    private val list: List<String>,
    private val fragment: CommentListFragment,
    private val data: CommentData
) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Throws if the position is outside `list`. The labels must come from the same string
        // resources, because a label that matches none of them does nothing.
        val action = list[position]
        // 复制评论
        if (action == fragment.getString(R.string.inner_detail_comment_copy)) {
            val clipboard =
                fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the comment's content goes on the clipboard, under the fixed label "Label".
            val clip = ClipData.newPlainText("Label", data.content)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(
                fragment.requireActivity(),
                fragment.getString(R.string.inner_detail_copy_tips), Toast.LENGTH_SHORT
            )
                .show()
        } else if (action == fragment.getString(R.string.inner_detail_comment_delete)) { // 删除评论
            // Deletion is not done here. The dialog's confirm button leads to
            // `DeleteConfirmListener`.
            fragment.requireActivity()
                .alert(
                    fragment.getString(R.string.inner_detail_delete_comment_tips), null,
                    DeleteCommentDialog(
                        fragment,
                        data
                    )
                )
                .show()
        } else if (action == fragment.getString(R.string.inner_detail_report_comment)) {
            // Reporting is wrapped in a login check, so `ReportCommentAction` runs only through
            // `checkLoginAndExecute`.
            checkLoginAndExecute(fragment.requireContext(), ReportCommentAction(fragment, data), false)
        }
    }
}
