/*
 * merge makes two passes over the same paths. The first pass adds at most one video and one audio
 * track to the muxer, which has to happen before start(). The second pass copies every sample of
 * each segment into those tracks. The muxer is released even when a segment throws.
 */
package com.torlevia.spacin.video.utils

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import java.nio.ByteBuffer

/**
 * Joins recorded segments, in order, into one mp4: each segment's video and audio samples are
 * copied after the previous segment's, their times shifted by the length already written.
 */
object VideoMuxer {

    @JvmStatic
    fun merge(videos: List<String>, outputPath: String) {
        // An empty list creates no output file.
        if (videos.isEmpty()) return
        val muxer = MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        try {
            var videoTrack = -1
            var audioTrack = -1
            // Formats come from the first segment that has each kind of track.
            for (path in videos) {
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(path)
                    for (i in 0 until extractor.trackCount) {
                        val format = extractor.getTrackFormat(i)
                        val mime = format.getString(MediaFormat.KEY_MIME) ?: continue
                        if (mime.startsWith("video/") && videoTrack < 0) videoTrack = muxer.addTrack(format)
                        if (mime.startsWith("audio/") && audioTrack < 0) audioTrack = muxer.addTrack(format)
                    }
                } finally {
                    extractor.release()
                }
            }
            muxer.start()
            // Every sample is read into this one buffer, which is reused for each write.
            val buffer = ByteBuffer.allocate(1024 * 1024)
            val info = MediaCodec.BufferInfo()
            var offsetUs = 0L
            for (path in videos) {
                var segmentEndUs = 0L
                val extractor = MediaExtractor()
                try {
                    extractor.setDataSource(path)
                    for (i in 0 until extractor.trackCount) {
                        val mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME) ?: continue
                        val target = when {
                            mime.startsWith("video/") -> videoTrack
                            mime.startsWith("audio/") -> audioTrack
                            else -> -1
                        }
                        // A track whose kind got no muxer track in the first pass, or that is
                        // neither video nor audio, is not copied.
                        if (target < 0) continue
                        extractor.selectTrack(i)
                        while (true) {
                            val size = extractor.readSampleData(buffer, 0)
                            if (size < 0) break
                            info.offset = 0
                            info.size = size
                            // Times are shifted past the segments already written. If the first
                            // segment's last sample is at 2,000,000 us, the second segment's
                            // sample at 0 is written at 2,000,001 us.
                            info.presentationTimeUs = offsetUs + extractor.sampleTime
                            info.flags = if (extractor.sampleFlags and MediaExtractor.SAMPLE_FLAG_SYNC != 0)
                                MediaCodec.BUFFER_FLAG_KEY_FRAME else 0
                            muxer.writeSampleData(target, buffer, info)
                            // segmentEndUs holds the latest shifted time across both tracks of
                            // this segment.
                            if (info.presentationTimeUs > segmentEndUs) segmentEndUs = info.presentationTimeUs
                            extractor.advance()
                        }
                        extractor.unselectTrack(i)
                        extractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
                    }
                } finally {
                    extractor.release()
                }
                // The +1 keeps the next segment's first sample from sharing a timestamp with this
                // segment's last one.
                offsetUs = segmentEndUs + 1
            }
            muxer.stop()
        } finally {
            muxer.release()
        }
    }
}
