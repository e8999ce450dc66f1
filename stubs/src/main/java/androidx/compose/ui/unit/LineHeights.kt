// Stand-in for toHeight, which the IDE maker's Compose fork adds to the units: a height counted in editor lines, in Dp or pixels.
package androidx.compose.ui.unit

import andel.lines.LineBasedHeight

/** This height for lines [lineHeight] high. */
fun LineBasedHeight.toHeight(lineHeight: Dp): Dp = Dp(ratio * lineHeight.value)

/** [height] for lines [lineHeight] high. */
@JvmName("toHeightOf")
fun toHeight(height: LineBasedHeight, lineHeight: Dp): Dp = height.toHeight(lineHeight)

/** This height in pixels for lines [lineHeight] pixels high. */
fun LineBasedHeight.toHeight(lineHeight: Float): Float = toPixels(lineHeight)
