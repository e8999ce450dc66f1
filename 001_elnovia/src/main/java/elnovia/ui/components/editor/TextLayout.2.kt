package elnovia.ui.components.editor

import andel.intervals.Interval
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.FontRasterizationSettings
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import fleet.compose.theme.components.buildThemedAnnotatedString
import fleet.compose.theme.components.composeStyle
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.TextSpec
import elnovia.model.Theme
import elnovia.model.components.editor.MarkupData

/**
 * Builds the text with one colour span per interval; later intervals that overlap earlier ones are
 * added after them in list order.
 */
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
      // Interval bounds are Long but span indices are Int, so offsets past Int range would wrap;
      // spans take only the foreground colour from the attributes and fall back to the base
      // colour.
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

fun buildTextLayout(
  text: String,
  textSpec: TextSpec,
  intervals: List<Interval<out Any, MarkupData>>,
  theme: Theme,
  fontRasterSettings: FontRasterizationSettings,
  textMeasurer: TextMeasurer,
): TextLayoutResult {
  // The same base style is passed to measure so that text outside every interval keeps the spec's
  // colour and font.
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
