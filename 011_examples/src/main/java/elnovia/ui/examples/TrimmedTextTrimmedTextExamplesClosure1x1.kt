/*
 * Renders one annotated string through UiText with Trim.CenterVisibleRegion, where a green word in
 * brackets has plain text on both sides of it.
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

internal object TrimmedTextTrimmedTextExamplesClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = buildAnnotatedString {
        append("Some text with an [")
        // The ALWAYS_VISIBLE annotation runs from here to the matching pop(), so it covers only
        // the word ellipsis.
        pushStringAnnotation("ALWAYS_VISIBLE", "")
        withStyle(SpanStyle(color = Color.Green)) {
          append("ellipsis")
        }
        pop()
        // Text after the annotated span means the annotated word sits in the middle of the string.
        append("] in the end and underscored")
      },
      style = TextStyleKeys.Default,
      trim = Trim.CenterVisibleRegion
    )
  }
}
