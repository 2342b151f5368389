/*
 * Fragment screen that loads an image named in the host activity's intent into a crop view and
 * lets the user rotate it. On Done it crops the image, saves it as a JPEG in a crop folder under
 * the cache dir, and returns the file path to the activity. onViewCreated binds the views, reads
 * imageUri and cropMode, and restores the frame and source after recreation before it starts the
 * load. Done runs crop, whose callback runs save, whose callback finishes with the result.
 * isCropping blocks repeated Done taps until a crop or save error clears it.
 */
package com.torlevia.spacin.fragments

import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageButton
import com.isseiaoki.simplecropview.CropImageView
import com.isseiaoki.simplecropview.callback.CropCallback
import com.isseiaoki.simplecropview.callback.SaveCallback
import com.torlevia.spacin.R
import com.torlevia.spacin.fragments.base.RxBaseFragment
import com.torlevia.spacin.util.OssImageManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

class ImageCropFragment : RxBaseFragment() {
    private var cropView: CropImageView? = null
    private var frameRect: RectF? = null
    private var sourceUri: Uri? = null
    /**
     * Set on a Done tap. It is cleared only by the crop or save error callbacks, because a
     * successful save finishes the activity.
     */
    private var isCropping = false

    private val imageStore = CropImageViewModel()

    private val compressFormat = Bitmap.CompressFormat.JPEG

    private val errorListener = CropErrorListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.image_crop_fragment, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews(view)
        val uri: String? = requireActivity().intent.getStringExtra("imageUri")
        val cropMode: Int = requireActivity().intent.getIntExtra("cropMode", 0)
        // cropMode defaults to 0, which means 4:3. Any value outside 0 to 2 leaves the crop view's
        // current mode unchanged.
        when (cropMode) {
            0 -> cropView!!.cropMode = CropImageView.CropMode.RATIO_4_3
            1 -> cropView!!.cropMode = CropImageView.CropMode.CIRCLE_SQUARE
            2 -> cropView!!.cropMode = CropImageView.CropMode.SQUARE
        }
        sourceUri = Uri.parse(uri)
        cropView!!.setDebug(false)
        // After recreation, the saved frame and source replace the intent values, so the user's
        // adjusted frame survives a configuration change.
        if (savedInstanceState != null) {
            frameRect = savedInstanceState.getParcelable("FrameRect")
            sourceUri = savedInstanceState.getParcelable("SourceUri")
        }

        val loadRequest = cropView!!.load(sourceUri)
        loadRequest.initialFrameRect(frameRect)
        loadRequest.useThumbnail(true)
        // Load errors are only printed by CropErrorListener.
        loadRequest.execute(errorListener)
    }

    /**
     * Second step after Done: saves the cropped bitmap as a JPEG at a fresh timestamped file. On
     * error it clears isCropping so Done works again.
     */
    private val cropListener = object : CropCallback {
        override fun onSuccess(cropped: Bitmap) {
            val saveRequest = cropView!!.save(cropped)
            saveRequest.compressFormat(compressFormat)
            saveRequest.execute(createOutputUri(), saveListener)
        }

        override fun onError(e: Throwable) {
            println(e.message)
            isCropping = false
        }
    }

    /**
     * Last step: finishes with the saved file's path. A uri with no path is ignored.
     */
    private val saveListener = object : SaveCallback {
        override fun onSuccess(outputUri: Uri) {
            outputUri.path?.let { finishWithResult(it) }
        }

        override fun onError(e: Throwable) {
            println(e.message)
            isCropping = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Prefers the view's current crop rect and falls back to the stored frame only when no
        // crop view is bound yet.
        outState.putParcelable("FrameRect", cropView?.actualCropRect ?: frameRect)
        outState.putParcelable("SourceUri", sourceUri)
    }

    private fun onButtonClick(view: View) {
        when (view.id) {
            R.id.buttonDone -> {
                // Ignores further Done taps while a crop or save is running.
                if (!isCropping) {
                    isCropping = true
                    cropView!!.crop(sourceUri).execute(cropListener)
                }
            }
            R.id.buttonRotateLeft -> cropView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D)
            R.id.buttonRotateRight -> cropView!!.rotateImage(CropImageView.RotateDegrees.ROTATE_90D)
        }
    }

    /**
     * Builds a file uri of the form cacheDir/crop/scv + yyyyMMdd_HHmmss + .jpeg. Two crops in the
     * same second get the same name. mkdir creates only the last folder, so the cache dir must
     * already exist.
     */
    fun createOutputUri(): Uri {
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date(System.currentTimeMillis()))
        val cropDir = OssImageManager.cacheDir + File.separator + "crop"
        val cropPath: File = File(cropDir)
        if (!cropPath.exists()) File(cropDir).mkdir()
        val filePath = cropDir + "/" + "scv" + timeStamp + ".jpeg"
        return Uri.fromFile(File(filePath))
    }

    private val clickListener = View.OnClickListener { v -> onButtonClick(v) }

    companion object

    /**
     * Hands the path to imageStore, writes it back into the launching intent under imageUri, and
     * returns that intent with result code 1 before closing the activity.
     */
    fun finishWithResult(imageUri: String) {
        imageStore.cropImage(imageUri)
        requireActivity().intent.putExtra("imageUri", imageUri)
        requireActivity().setResult(1, requireActivity().intent)
        requireActivity().finish()
    }

    /**
     * All three buttons share one click listener, which dispatches by view id in onButtonClick.
     */
    private fun bindViews(view: View) {
        cropView = view.findViewById<View>(R.id.cropImageView) as CropImageView
        view.findViewById<AppCompatImageButton>(R.id.buttonDone).setOnClickListener(clickListener)
        view.findViewById<AppCompatImageButton>(R.id.buttonRotateLeft).setOnClickListener(clickListener)
        view.findViewById<AppCompatImageButton>(R.id.buttonRotateRight).setOnClickListener(clickListener)
    }


}
