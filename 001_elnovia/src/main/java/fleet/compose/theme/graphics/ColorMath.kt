@file:JvmName("ColorMathKt")

package fleet.compose.theme.graphics

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/** This color with its alpha multiplied by [alpha] (clamped to 0..1). */
fun Color.applyAlpha(alpha: Float): Color = copy(alpha = (this.alpha * alpha).coerceIn(0f, 1f))

/** [color] with its alpha multiplied by [contrast]. */
@JvmName("applyAlphaTo")
fun applyAlpha(color: Color, contrast: Float): Color = color.applyAlpha(contrast)

/**
 * Draws [foregroundColor] over [backgroundColor] ("source over"): the result is opaque where either is,
 * and each channel mixes the two by the foreground's alpha.
 */
fun alphaComposition(backgroundColor: Color, foregroundColor: Color): Color {
  val fa = foregroundColor.alpha
  val ba = backgroundColor.alpha
  val a = fa + ba * (1f - fa)
  if (a == 0f) return Color.Transparent
  fun mix(f: Float, b: Float): Float = (f * fa + b * ba * (1f - fa)) / a
  return Color(
    mix(foregroundColor.red, backgroundColor.red),
    mix(foregroundColor.green, backgroundColor.green),
    mix(foregroundColor.blue, backgroundColor.blue),
    a,
  )
}

/** This color drawn over [background]. */
@JvmName("alphaCompositionOver")
fun Color.alphaComposition(background: Color): Color = alphaComposition(background, this)

/** The contrast ratio of two colors by their relative luminance, 1 (same) to 21 (black on white). */
fun contrast(first: Color, second: Color): Double {
  val l1 = first.luminance().toDouble()
  val l2 = second.luminance().toDouble()
  return (max(l1, l2) + 0.05) / (min(l1, l2) + 0.05)
}

/** A color from a css hex string: "RGB", "RRGGBB" or "RRGGBBAA", with or without '#'. */
fun Color.Companion.css(hex: String): Color {
  val s = hex.removePrefix("#")
  val full = when (s.length) {
    3, 4 -> s.map { "$it$it" }.joinToString("")
    else -> s
  }
  require(full.length == 6 || full.length == 8) { "Not a css color: $hex" }
  val rgb = full.substring(0, 6).toLong(16)
  val a = if (full.length == 8) full.substring(6, 8).toInt(16) else 0xFF
  return Color(((a.toLong() shl 24) or rgb).toInt())
}

private fun Float.hex(): String = (this * 255f).roundToInt().coerceIn(0, 255).toString(16).padStart(2, '0')

/** "#rrggbb" of this color, its alpha left out. */
fun Color.toStringNoAlpha(): String = "#" + red.hex() + green.hex() + blue.hex()

@JvmName("toStringNoAlphaOf")
fun toStringNoAlpha(color: Color): String = color.toStringNoAlpha()
