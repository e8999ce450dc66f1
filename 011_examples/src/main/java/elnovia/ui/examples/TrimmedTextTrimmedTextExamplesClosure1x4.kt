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

/** A text much wider than the example with a marked region in its middle: both ends are trimmed around it. */
internal object TrimmedTextTrimmedTextExamplesClosure1x4 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = buildAnnotatedString {
        append("A very long text that goes on and on before the marked part, much longer than any window is wide, [")
        // The marked part sits far from both ends, so trimming has to cut on both sides of it.
        pushStringAnnotation("ALWAYS_VISIBLE", "")
        withStyle(SpanStyle(color = Color.Green)) {
          append("ellipsis")
        }
        pop()
        append("] and then goes on just as long after it, so that the visible region is centered in what remains")
      },
      style = TextStyleKeys.Default,
      trim = Trim.CenterVisibleRegion
    )
  }
}
