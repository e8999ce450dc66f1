/*
 * Exposes a Skia canvas as a Compose canvas, carrying an origin that translateToOrigin applies as
 * a translation.
 */
package elnovia.ui.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asComposeCanvas

import org.jetbrains.skia.Canvas

class Delayed(val skia: Canvas, val origin: Offset = Offset.Zero) : androidx.compose.ui.graphics.Canvas by skia.asComposeCanvas() {
    fun translateToOrigin() {
        translate(origin.x, origin.y)
    }
}
