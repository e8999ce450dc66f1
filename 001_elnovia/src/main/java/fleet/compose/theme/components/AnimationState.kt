package fleet.compose.theme.components

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asComposeImageBitmap
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import org.jetbrains.skia.Bitmap
import org.jetbrains.skia.Codec
import org.jetbrains.skia.Data

internal class AnimationState(
    val codec: Codec,
    val bitmap: Bitmap,
    private var frameDurations: List<Int>,
    var currentFrame: Int,
    private var prevFrame: Int,
    val ratio: Float,
) {
    companion object {
        private const val DEFAULT_FRAME_DURATION_MS = 100

        fun createFromBytes(bytes: ByteArray): AnimationState {
            val codec = Codec.makeFromData(Data.makeFromBytes(bytes))
            val bitmap = Bitmap()
            bitmap.allocPixels(codec.imageInfo)
            val durations = codec.framesInfo.map { frameInfo ->
                if (frameInfo.duration < 20) DEFAULT_FRAME_DURATION_MS else frameInfo.duration
            }
            return AnimationState(
                codec, bitmap, durations, currentFrame = 0, prevFrame = 0, codec.width.toFloat() / codec.height
            )
        }
    }

    private fun frameDuration(frameId: Int): Duration = frameDurations[frameId].toDuration(DurationUnit.MILLISECONDS)

    fun imagesFlow(): Flow<ImageBitmap> {
        return when (codec.frameCount) {
            0 -> emptyFlow()
            // A still image is emitted once and the flow completes.
            1 -> flow { emit(nextImage()) }
            else -> flow {
                while (true) {
                    emit(nextImage())
                    // The wait uses the index of the frame just emitted, so it is the duration of the
                    // frame currently shown.
                    delay(frameDuration(prevFrame))
                }
            }
        }
    }

    /**
     * Every emission reuses the same bitmap.
     */
    private fun nextImage() = bitmap.also {
        // Initially both are 0 and after wrapping to frame 0 the condition holds, so those frames
        // are decoded without a prior frame.
        if (currentFrame != prevFrame + 1) {
            // gif decoder seems to be stateful, it needs to know what was the previous frame
            // in order to properly decode a requested frame
            // if frame was skipped then simply decode the next anyway
            codec.readPixels(it, currentFrame)
        } else {
            // otherwise, let the decoder know about the previous frame
            codec.readPixels(it, currentFrame, prevFrame)
        }
        prevFrame = currentFrame
        // Wraps to 0 after the last frame; with 3 frames the order is 0, 1, 2, 0.
        currentFrame = (currentFrame + 1).mod(codec.frameCount)
    }.asComposeImageBitmap()
}
