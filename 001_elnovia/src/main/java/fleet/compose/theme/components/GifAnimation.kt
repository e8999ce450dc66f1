/*
 * Shows an animated image from raw bytes. An AnimationState built from the bytes supplies the
 * codec's pixel size and aspect ratio, that size is clamped to the layout constraints, and frames
 * come from a flow cell tied to the animation, size and density. The newest frame is drawn inside
 * a box of the clamped size.
 */
package fleet.compose.theme.components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.constrain
import androidx.compose.ui.unit.toSize

import fleet.compose.theme.flowCellRestart

import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

@Composable
fun ElnoviaContext.WebImage(
        modifier: Modifier = Modifier,
        bytes: ByteArray
) = boundary {
    // Decoded once per byte array and kept across recompositions of this boundary
    val gifAnimation = remember(bytes) {
        AnimationState.createFromBytes(bytes)
    }
    val density = LocalDensity.current
    BoxWithConstraints(modifier) {
        val pxSize = IntSize(
            gifAnimation.codec.width,
            gifAnimation.codec.height
        )
        // Clamps each axis separately, so a 400x300 image under maxWidth 200 becomes 200x300.
        val size = this.constraints.constrain(pxSize)
        // The frame flow is restarted whenever the animation, the shown size or the density changes
        val imagesFlowCell = flowCellRestart(gifAnimation, size, density) { gifAnimation.imagesFlow() }
        val dpSize = with(density) { size.toSize().toDpSize() }
        val image = read(imagesFlowCell)
        // propagateMinConstraints passes the box's minimum size down, so the frame fills the box.
        Box(
            Modifier
                .aspectRatio(gifAnimation.ratio)
                .size(dpSize), propagateMinConstraints = true
        ) {
            if (image != null) {
                Image(image, contentDescription = null)
            }
        }
    }
}
