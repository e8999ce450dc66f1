/*
 * Lays text out on a fixed character grid, where every position is a whole number of cells times
 * one symbol width. `create` reads the symbol width from the font's cached metrics and turns each
 * code point into a `LogicalCharacter` through `createLogicalChar`. `createLogicalChar` measures a
 * code point only on a cache miss. `coordToOffset` walks those characters' widths, while `width`
 * and `offsetToCoord` recompute from the text's double-width-aware length. The companion-level
 * cache holds weak references, so the garbage collector may drop measured characters, and they are
 * rebuilt when next requested.
 */
@file:OptIn(ExperimentalTextApi::class)

package elnovia.ui.components.editor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import fleet.compose.theme.text.FontCache
import fleet.compose.theme.text.TextSpec
import fleet.compose.theme.text.getCachedMetrics
import java.lang.ref.WeakReference

public data class GridAlignedTextSpanContent private constructor(
  val text: String,
  val logicalChars: List<LogicalCharacter>,
  val symbolWidth: Float,
  val color: Color
) : TextSpanContent() {
  override val rtl: Boolean get() = false

  /**
   * The length is truncated to an integer before scaling, e.g. length 2 with symbolWidth 8f gives
   * 16f.
   */
  override val width: Float = text.doubleWidthAwareLength().toInt() * symbolWidth

  override fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport {
    if (coord < 0) return PositionWithinViewport(offset = 0, coversText = false)

    var glyphStartsAtPixel: Float = 0f
    // Each character splits at a border: its right edge when snapping left, otherwise its
    // midpoint. With 8f-wide cells and coord 5f, snapping gives offset 0, while midpoint gives
    // border 4f, then 12f, so offset 1.
    logicalChars.forEachIndexed { index, logicalChar ->
      val border = when {
        snapToLeft -> glyphStartsAtPixel + logicalChar.width
        else -> glyphStartsAtPixel + logicalChar.width * 0.5f
      }
      if (coord < border) {
        return PositionWithinViewport(offset = index.toLong(), coversText = true)
      }
      glyphStartsAtPixel += logicalChar.width
    }

    // Past every border the offset is the text end, and the point still counts as text only up to
    // `width`.
    return PositionWithinViewport(offset = text.length.toLong(), coversText = coord <= width)
  }

  override fun offsetToCoord(offset: Long): Float = when {
    offset >= text.length -> width
    else -> text.substring(0, offset.toInt()).doubleWidthAwareLength().toInt() * symbolWidth
  }

  public companion object {
    /**
     * Keys carry everything that affects measurement, and values are weak so unused glyph layouts
     * can be collected.
     */
    private val logicalCharacterCache = HashMap<LogicalCharacterCacheKey, WeakReference<LogicalCharacter>>()

    private fun createLogicalChar(
      codePoint: Int,
      textSpec: TextSpec,

      pixelDensity: Density,
      foreground: Color,
      fontRasterSettings: FontRasterizationSettings,

      textMeasurer: TextMeasurer,
      textStylesCache: TextStylesCache,

      singleSymbolWidth: Float
    ): LogicalCharacter {
      // TODO check invalidation
      var res: LogicalCharacter? = null
      // The cache holds weak references, so retry until a live entry is obtained
      while (res == null) {
        // Reuses a still-live reference or measures anew. The fresh `LogicalCharacter` is only
        // weakly held, so `get()` can return null and the loop retries. Font raster settings are
        // keyed by identity hash, not equality.
        res = logicalCharacterCache.compute(
          LogicalCharacterCacheKey(
            codePoint,
            textSpec,
            pixelDensity.density,
            pixelDensity.fontScale,
            foreground,
            System.identityHashCode(fontRasterSettings),
            singleSymbolWidth
          )
        ) { _, oldValue ->
          oldValue?.takeIf { it.get() != null } ?: run {
            // Cell width is the code point's truncated cell count times the single width, e.g. 2 ×
            // 8f = 16f.
            val symbolWidth = codePoint.codePointWidth().toInt() * singleSymbolWidth
            val str = Character.toString(codePoint)
            // TODO set maxLines?
            val textLayout = textMeasurer.measure(
              str,
              textStylesCache.textStyle(textSpec, foreground),
              skipCache = true
            )

            WeakReference(
              LogicalCharacter(
                value = textLayout,
                isEmpty = str.isBlank(), // TODO invalid logic?
                width = symbolWidth
              )
            )
          }
        }!!.get()
      }

      return res
    }

    public fun create(
      text: String,
      textSpec: TextSpec,
      foreground: Color,

      pixelDensity: Density,
      fontCache: FontCache,
      fontRasterSettings: FontRasterizationSettings,

      textMeasurer: TextMeasurer,
      textStylesCache: TextStylesCache
    ): GridAlignedTextSpanContent {
      val logicalChars = ArrayList<LogicalCharacter>()

      val font = fontCache.findFont(textSpec.fontSpec, pixelDensity, fontRasterSettings)
      val fontMetrics = font.getCachedMetrics()
      val symbolWidth = fontMetrics.symbolWidth

      // Iterating code points, not chars, gives one `LogicalCharacter` per surrogate pair.
      text.codePoints().forEachOrdered { codePoint ->
        val logicalChar = createLogicalChar(
          codePoint = codePoint,
          textSpec = textSpec,
          pixelDensity = pixelDensity,
          foreground = foreground,
          fontRasterSettings = fontRasterSettings,
          textMeasurer = textMeasurer,
          textStylesCache = textStylesCache,
          singleSymbolWidth = symbolWidth
        )
        logicalChars.add(logicalChar)
      }
      return GridAlignedTextSpanContent(text, logicalChars, symbolWidth, foreground)
    }

    /**
     * Data-class equality across all fields decides cache hits.
     */
    private data class LogicalCharacterCacheKey(
      val codePoint: Int,
      val textSpec: TextSpec,

      val density: Float,
      val fontScale: Float,

      val foreground: Color,
      val fontRasterSettingsId: Int,
      val singleSymbolWidth: Float,
    )
  }
}
