/*
 * Builds a measured text layout for a chunk and answers hit-testing questions against it.
 * buildTextLayout derives a base style from the text spec and theme, colours each markup interval
 * by its theme attributes, and measures the result; TextLayout then wraps that result as a chunk's
 * content. Its methods translate between document offsets and dp points by adding or subtracting
 * the chunk's start and position, because the measured layout works in chunk-local character
 * indices and pixels.
 */
package elnovia.ui.components.editor

import andel.intervals.Interval
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.ExperimentalTextApi
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import elnovia.model.Theme
import elnovia.model.components.editor.MarkupData
import elnovia.ui.core.toOffset
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextSpec

class TextLayout(val textLayout: TextLayoutResult) : TextChunkContent {
  override fun TextChunk.pointToOffsetImpl(
    point: DpOffset,
    density: Density,
    snapToLeft: Boolean,
  ): PositionWithinViewport {
    // Makes the point local to the chunk and converts dp to pixels before hit-testing, then adds
    // start so the result is a document offset.
    val offset = textLayout.getOffsetForPosition(with(density) { (point - position).toOffset() }) + start
    return PositionWithinViewport(offset, true)
  }

  override fun TextChunk.offsetToPointImpl(
    offset: Long,
    density: Density,
  ): DpOffset =
    if (offset == 0L) {
      position
    } else if (offset - start == textLayout.multiParagraph.intrinsics.annotatedString.length.toLong()) {
      with(density) {
        DpOffset(textLayout.size.width.toDp(), 0.dp) + position
      }
    } else {
      with(density) {
        // Otherwise the caret sits at the left edge of the character's box; offset 102 in that
        // example reads the box of the third character.
        DpOffset(textLayout.getBoundingBox((offset - start).toInt()).left.toDp(), 0.dp) + position
      }
    }

  override fun TextChunk.offsetToDirectionImpl(
    offset: Long,
  ): CaretDirection =
    when (textLayout.getBidiRunDirection((offset - start).toInt())) {
      ResolvedTextDirection.Ltr -> CaretDirection.Default
      ResolvedTextDirection.Rtl -> CaretDirection.Right
    }

  override fun TextChunk.widthImpl(): Float =
    textLayout.size.width.toFloat()
}

@OptIn(ExperimentalTextApi::class)
private fun annotatedStringFromIntervals(
  text: String,
  spec: TextSpec,
  intervals: List<Interval<out Any, MarkupData>>,
  theme: Theme,
  fontRasterizationSettings: FontRasterizationSettings
): AnnotatedString {
  val baseStyle: TextStyle = composeStyle(
    textSpec = spec,
    theme = theme,
    fontRasterSettings = fontRasterizationSettings
  )
  return buildThemedAnnotatedString(theme, fontRasterizationSettings) {
    builder.append(text)
    for (interval in intervals) {
      val attributes = theme.textAttrs(interval.data.attributesKey())
      // Interval bounds index the appended text directly, so they must be relative to this chunk;
      // only the foreground colour changes, falling back to the base style's colour.
      builder.addStyle(
        style = SpanStyle(
          color = attributes.foregroundColor ?: baseStyle.color
        ),
        start = interval.from.toInt(),
        end = interval.to.toInt()
      )
    }
  }
}

@OptIn(ExperimentalTextApi::class)
fun buildTextLayout(
  text: String,
  textSpec: TextSpec,
  intervals: List<Interval<out Any, MarkupData>>,
  theme: Theme,
  fontRasterSettings: FontRasterizationSettings,
  textMeasurer: TextMeasurer,
): TextLayoutResult {
  val baseStyle: TextStyle = composeStyle(
    textSpec = textSpec,
    theme = theme,
    fontRasterSettings = fontRasterSettings
  )
  val annotatedText = annotatedStringFromIntervals(text, textSpec, intervals, theme, fontRasterSettings)
  return textMeasurer.measure(
    text = annotatedText,
    style = baseStyle
  )
}
