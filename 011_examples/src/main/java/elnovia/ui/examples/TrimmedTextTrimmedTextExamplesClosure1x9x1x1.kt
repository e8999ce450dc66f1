package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/** The text of "Trimmed Text": a long line in the 120 dp wide box, cut at its end with an ellipsis. */
internal object TrimmedTextTrimmedTextExamplesClosure1x9x1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = "A line of text too long for its box",
      style = TextStyleKeys.Default,
      trim = Trim.End
    )
  }
}
