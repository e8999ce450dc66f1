package fleet.compose.theme.text

import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontHinting
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.FontSmoothing
import androidx.compose.ui.unit.Density
import java.util.concurrent.ConcurrentHashMap
import org.jetbrains.skia.Font
import org.jetbrains.skia.FontEdging
import org.jetbrains.skia.FontMgr
import org.jetbrains.skia.Typeface

/**
 * Skia fonts for text drawn glyph by glyph: one font per spec, pixel density and raster settings,
 * made on first use and kept, so equal requests get the very same font.
 */
@OptIn(ExperimentalTextApi::class)
class FontCache {
  private data class Key(
    val fontSpec: FontSpec,
    val density: Float,
    val fontScale: Float,
    val rasterSettings: FontRasterizationSettings,
  )

  private val fonts = ConcurrentHashMap<Key, Font>()

  /** The font of [fontSpec] sized in pixels of [density], rasterized as [rasterSettings] say. */
  fun findFont(fontSpec: FontSpec, density: Density, rasterSettings: FontRasterizationSettings): Font =
    fonts.getOrPut(Key(fontSpec, density.density, density.fontScale, rasterSettings)) {
      makeFont(fontSpec, with(density) { fontSpec.size.toPx() }, rasterSettings)
    }

  private fun makeFont(fontSpec: FontSpec, sizePx: Float, rasterSettings: FontRasterizationSettings): Font {
    val typeface: Typeface? = FontMgr.default.matchFamilyStyle(fontSpec.family, fontSpec.fontStyle())
      ?: FontMgr.default.matchFamilyStyle(fontFamilyFallback(fontSpec.family), fontSpec.fontStyle())
    return Font(typeface, sizePx).apply {
      edging = when (rasterSettings.smoothing) {
        FontSmoothing.None -> FontEdging.ALIAS
        FontSmoothing.AntiAlias -> FontEdging.ANTI_ALIAS
        else -> FontEdging.SUBPIXEL_ANTI_ALIAS
      }
      hinting = when (rasterSettings.hinting) {
        FontHinting.None -> org.jetbrains.skia.FontHinting.NONE
        FontHinting.Slight -> org.jetbrains.skia.FontHinting.SLIGHT
        FontHinting.Normal -> org.jetbrains.skia.FontHinting.NORMAL
        else -> org.jetbrains.skia.FontHinting.FULL
      }
      isSubpixel = rasterSettings.subpixelPositioning
      isAutoHintingForced = rasterSettings.autoHintingForced
    }
  }

  /** The generic family standing in for a font this machine lacks: monospaced for code fonts. */
  private fun fontFamilyFallback(family: String): String =
    if (family.contains("mono", ignoreCase = true) || family.contains("code", ignoreCase = true)) "monospace" else "sans-serif"
}
