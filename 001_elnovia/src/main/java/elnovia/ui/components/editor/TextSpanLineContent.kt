/*
 * Lays out one line of text once and maps between horizontal positions and character offsets using
 * that stored layout. create picks a cached text style, turning contextual alternates off for
 * right-to-left text, then measures the text. coordToOffset and offsetToCoord both query the
 * resulting layout and its intrinsic width.
 */
package elnovia.ui.components.editor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import fleet.compose.theme.text.FontFeatureTag
import fleet.compose.theme.text.TextSpec
import kotlin.ranges.coerceAtLeast

data class TextSpanLineContent(
  val textLayoutResult: TextLayoutResult,
  override val rtl: Boolean
) : TextSpanContent() {
  companion object {
    fun create(
      text: String,
      rtl: Boolean,
      textSpec: TextSpec,
      foreground: Color,
      textMeasurer: TextMeasurer,
      textStylesCache: TextStylesCache,
    ): TextSpanContent {
      val effectiveSpec = if (rtl) {
        // Contextual alternates are turned off for right-to-left text.
        if (textSpec.fontFeatures[FontFeatureTag.calt] != 0) {
          // The spec is copied only when calt is nonzero, so the original spec object is reused
          // otherwise.
          textSpec.copyWithFontFontFeatures(FontFeatureTag.calt to 0)
        }
        else {
          textSpec
        }
      }
      else {
        textSpec
      }

      val style = textStylesCache.textStyle(effectiveSpec, foreground)

      // we shouldn't need constraints here, since it is a single line
      val layout = textMeasurer.measure(text, style, skipCache = true)
      return TextSpanLineContent(layout, rtl)
    }
  }

  override fun coordToOffset(coord: Float, snapToLeft: Boolean): PositionWithinViewport {
    val offset = textLayoutResult.getOffsetForPosition(Offset(coord, 0f))
    // With snapToLeft, a coord lying left of the returned offset's coordinate steps back one
    // offset, and coerceAtLeast keeps the result from dropping below 0.
    val fixedOffset = if (snapToLeft && coord < this.offsetToCoord(offset.toLong())) {
      offset - 1
    }
    else {
      offset
    }.coerceAtLeast(0).toLong()
    // The in-bounds flag is true only when 0 <= coord < the line's intrinsic width.
    val coordinateWithinBounds = coord >= 0 && coord < textLayoutResult.multiParagraph.maxIntrinsicWidth
    return PositionWithinViewport(fixedOffset, coordinateWithinBounds)
  }

  override fun offsetToCoord(offset: Long): Float {
    // Offsets at or past the end of the text map to the line's trailing edge, which is 0 for
    // right-to-left text and the full width otherwise.
    return if (offset >= textLayoutResult.layoutInput.text.length) {
      if (rtl) 0f else textLayoutResult.multiParagraph.maxIntrinsicWidth
    }
    else {
      val caret = textLayoutResult.multiParagraph.getBoundingBox(offset.toInt())
      if (rtl) {
        caret.right
      }
      else {
        caret.left
      }
    }
  }

  override val width: Float get() = textLayoutResult.multiParagraph.maxIntrinsicWidth
}
