package elnovia.ui.core

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.SkiaBackedCanvas

import org.jetbrains.skia.Canvas

internal class Delayed(skia: Canvas, val origin: Offset = Offset.Zero) : SkiaBackedCanvas(skia) {
    /**
     * Applies the stored origin to this canvas; calling it twice translates twice.
     */
    fun translateToOrigin() {
        translate(origin.x, origin.y)
    }
}
