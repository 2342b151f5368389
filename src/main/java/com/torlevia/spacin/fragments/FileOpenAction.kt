/*
 * Passes a file to the fragment's space view model to save; throws if the fragment has no view
 * model.
 */
package com.torlevia.spacin.fragments

import com.torlevia.spacin.services.FileData

class FileOpenAction(private val fragment: InnerFragment, private val data: FileData) :
    () -> Unit {

    override fun invoke() {
        fragment.getSpaceViewModel()!!.saveFile(data)
    }
}
