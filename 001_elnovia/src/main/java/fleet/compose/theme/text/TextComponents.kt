/*
 * Shared text helpers: a lazily created logger, a per-thread character break iterator, a
 * conversion from Compose font rasterization settings to Skia paragraph settings, and the first
 * and last baselines of a Skia paragraph.
 */
@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package fleet.compose.theme.text

import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.FontSmoothing
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import org.jetbrains.skia.BreakIterator
import org.jetbrains.skia.FontEdging
import org.jetbrains.skia.paragraph.FontRastrSettings
import org.jetbrains.skia.paragraph.Paragraph

val logger: KLogger by lazy { KLoggers.logger {} }

/**
 * Each thread builds its own character iterator on its first get(), so threads never share one
 * iterator's text or position.
 */
val characterIterators: ThreadLocal<BreakIterator> =
  ThreadLocal.withInitial { BreakIterator.makeCharacterInstance() }

internal fun FontRasterizationSettings.toSkija(): FontRastrSettings {
  // Smoothing maps one-to-one to Skia edging, e.g. SubpixelAntiAlias becomes SUBPIXEL_ANTI_ALIAS;
  // hinting maps the same way.
  val edging =
    when (smoothing) {
      FontSmoothing.None -> FontEdging.ALIAS
      FontSmoothing.AntiAlias -> FontEdging.ANTI_ALIAS
      FontSmoothing.SubpixelAntiAlias -> FontEdging.SUBPIXEL_ANTI_ALIAS
    }
  val skiaHinting =
    when (hinting) {
      FontHinting.None -> org.jetbrains.skia.FontHinting.NONE
      FontHinting.Slight -> org.jetbrains.skia.FontHinting.SLIGHT
      FontHinting.Normal -> org.jetbrains.skia.FontHinting.NORMAL
      FontHinting.Full -> org.jetbrains.skia.FontHinting.FULL
    }
  return FontRastrSettings(edging, skiaHinting, subpixelPositioning)
}

val Paragraph.firstBaseline: Float
  get() = lineMetrics.firstOrNull()?.run { baseline.toFloat() } ?: 0f

val Paragraph.lastBaseline: Float
  get() = lineMetrics.lastOrNull()?.run { baseline.toFloat() } ?: 0f
