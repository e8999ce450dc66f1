/*
 * Renders through UiText with Trim.CenterVisibleRegion a string whose ALWAYS_VISIBLE,
 * green-coloured word is the last content.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

internal object TrimmedTextTrimmedTextExamplesClosure1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = buildAnnotatedString {
        append("Some text with an [")
        pushStringAnnotation("ALWAYS_VISIBLE", "")
        withStyle(SpanStyle(color = Color.Green)) {
          append("ellipsis")
        }
        // Nothing is appended after this pop(), so the annotated span reaches the end of the
        // string and has text only on its left.
        pop()
      },
      style = TextStyleKeys.Default,
      trim = Trim.CenterVisibleRegion
    )
  }
}
