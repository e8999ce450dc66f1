package fleet.compose.theme.text

import java.util.Collections
import java.util.WeakHashMap
import kotlin.math.max
import kotlin.math.roundToInt
import org.jetbrains.skia.Font

/** Widths of a font measured once: a space and one grid cell (the advance of a typical glyph). */
data class CachedFontMetrics(val spaceWidth: Float, val symbolWidth: Float)

private val metricsByFont: MutableMap<Font, CachedFontMetrics> = Collections.synchronizedMap(WeakHashMap())

/** The widths of this font, measured on first use and kept while the font lives. */
@get:JvmName("cachedMetricsOf")
val Font.cachedMetrics: CachedFontMetrics
  get() = metricsByFont.getOrPut(this) { CachedFontMetrics(measureTextWidth(" "), measureTextWidth("m")) }

/** [cachedMetrics] in the form of a call. */
fun Font.getCachedMetrics(): CachedFontMetrics = cachedMetrics

/**
 * Where lines drawn with text of this font go, in whole pixels from the top of the glyph box (the
 * ascent above the baseline): the overline at the top, the strikethrough through the middle of
 * lowercase letters, the underline below the baseline. The font's own values win where it has them.
 */
fun Font.textDecorationMetrics(): TextDecorationMetrics {
  val fontMetrics = metrics
  val baseline = -fontMetrics.ascent
  val thickness = fontMetrics.underlineThickness ?: max(1f, size / 14f)
  val underline = fontMetrics.underlinePosition ?: (fontMetrics.descent / 2)
  val strikethrough = fontMetrics.strikeoutPosition ?: (fontMetrics.ascent * 0.3f)
  return TextDecorationMetrics(
    baseThickness = thickness,
    overlinePosition = 0,
    strikethroughPosition = (baseline + strikethrough).roundToInt(),
    underlinePosition = (baseline + underline).roundToInt(),
  )
}
