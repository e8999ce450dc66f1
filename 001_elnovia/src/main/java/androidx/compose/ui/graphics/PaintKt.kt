package androidx.compose.ui.graphics

// DefaultAlpha and Paint() are served by the Compose jars (PaintKt, SkiaBackedPaint), so this file declares nothing.
