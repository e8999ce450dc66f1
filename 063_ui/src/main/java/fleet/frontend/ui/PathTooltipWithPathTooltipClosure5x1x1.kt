/*
 * Appends the runs for one TooltipData to a themed annotated string. The prefix and postfix are
 * drawn in secondary colour, path segments in primary, and separators in tertiary. Inline
 * placeholders are inserted with inlineContentId1 around separators and after the prefix, and with
 * inlineContentId2 before the postfix; the caller's inline content map decides what each id
 * renders.
 */
package fleet.frontend.ui

import androidx.compose.foundation.text.appendInlineContent
import fleet.compose.theme.components.ThemedAnnotatedStringBuilder
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.fsd.TooltipData
import elnovia.model.Theme

internal class PathTooltipWithPathTooltipClosure5x1x1(
  private val tooltipData: TooltipData,
  private val theme: Theme,
  private val inlineContentId1: String,
  private val inlineContentId2: String
) : (ThemedAnnotatedStringBuilder) -> Unit {

  override operator fun invoke(builder: ThemedAnnotatedStringBuilder) {
    tooltipData.prefix?.let { prefix ->
      builder.text(
        text = prefix,
        fg = theme[ThemeKeys.tooltipTextSecondary],
      )
      builder.builder.appendInlineContent(inlineContentId1)
      builder.builder.appendInlineContent(inlineContentId1)
    }

    // For segments ["/", "home", "u"] with separator "/", the output is: dim "/" and a spacer,
    // then "home", spacer, dim "/", spacer, and finally "u" with nothing after it.
    tooltipData.segments.forEachIndexed { index, segment ->
      if (index == 0 && segment == tooltipData.separator) {
        // A leading separator is drawn dimmed and followed by a single spacer
        builder.text(
          text = segment,
          fg = theme[ThemeKeys.tooltipTextTertiary],
        )
        builder.builder.appendInlineContent(inlineContentId1)
        return@forEachIndexed
      }

      // Path segments
      builder.text(
        text = segment,
        fg = theme[ThemeKeys.tooltipTextPrimary],
      )

      // The last segment never gets a trailing separator or spacer.
      if (index != tooltipData.segments.size - 1) {
        // Segment already ends with the separator: only a spacer is added
        if (segment.endsWith(tooltipData.separator)) {
          builder.builder.appendInlineContent(inlineContentId1)
          return@forEachIndexed
        }

        // Separators
        builder.builder.appendInlineContent(inlineContentId1)
        builder.text(
          text = tooltipData.separator,
          fg = theme[ThemeKeys.tooltipTextTertiary],
        )
        builder.builder.appendInlineContent(inlineContentId1)
      }
    }

    // The postfix is set off by the second placeholder id rather than the spacer id.
    tooltipData.postfix?.let { postfix ->
      builder.builder.appendInlineContent(inlineContentId2)
      builder.text(
        text = postfix,
        fg = theme[ThemeKeys.tooltipTextSecondary],
      )
    }
  }
}
