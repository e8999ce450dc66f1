package androidx.compose.ui.graphics

/**
 * Full opacity; values run from 0 to 1.
 */
const val DefaultAlpha = 1.0f

fun Paint(): Paint {
    // Every paint is Skia-backed here.
    return SkiaBackedPaint()
}
