/*
 * Handles a tap in a comment's option menu by matching the chosen label text against string
 * resources: copy puts the comment's content on the clipboard and shows a toast, delete opens a
 * confirm alert built by DeleteCommentAlertBuilder, and report runs InnerDetailReportCommentAction
 * behind checkLoginAndExecute. Labels that match none of these do nothing.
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

internal class InnerDetailCommentMenuClickHandler(
    private val labels: List<String>,
    private val fragment: InnerDetailNewFragment,
    private val comment: CommentData
) : (Int) -> Unit {
    override fun invoke(index: Int) {
        // Matching is by label text rather than position, so labels must hold exactly these
        // resource strings, and index must lie within labels or an IndexOutOfBoundsException is
        // thrown.
        when (labels[index]) {
            fragment.getString(R.string.inner_detail_comment_copy) -> {
                (fragment.context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
                    .setPrimaryClip(ClipData.newPlainText("Label", comment.content))
                Toast.makeText(
                    fragment.requireActivity(),
                    fragment.getString(R.string.inner_detail_copy_tips),
                    Toast.LENGTH_SHORT
                ).show()
            }
            fragment.getString(R.string.inner_detail_comment_delete) -> {
                fragment.requireActivity().alert(
                    fragment.getString(R.string.inner_detail_delete_comment_tips),
                    null,
                    DeleteCommentAlertBuilder(fragment, comment)
                ).show()
            }

            fragment.getString(R.string.inner_detail_report_comment) -> {
                checkLoginAndExecute(fragment.context!!, InnerDetailReportCommentAction(fragment, comment), false)
            }
        }
    }
}
