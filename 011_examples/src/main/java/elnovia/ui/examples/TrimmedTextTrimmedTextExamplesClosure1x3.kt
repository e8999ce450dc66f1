/*
 * Builds one annotated string and shows it twice in a Row, so the same content can be compared
 * with and without Trim.CenterVisibleRegion.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal object TrimmedTextTrimmedTextExamplesClosure1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // Built once and passed to both UiText calls, so the two renderings differ only in the trim
    // argument.
    val text = buildAnnotatedString {
      append("Some text with an [")
      pushStringAnnotation("ALWAYS_VISIBLE", "")
      withStyle(SpanStyle(color = Color.Green)) {
        append("ellipsis")
      }
      pop()
    }

    // The same text side by side: untrimmed first, then trimmed
    context.Row {
      // No trim is passed here, so UiText's default applies.
      UiText(text = text, style = TextStyleKeys.Default)
      // Same text and style as the previous call, with only CenterVisibleRegion trimming added.
      UiText(text = text, style = TextStyleKeys.Default, trim = Trim.CenterVisibleRegion)
    }
  }
}
