package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/** A text that fits: trimming leaves it whole, with no ellipsis. */
internal object TrimmedTextTrimmedTextExamplesClosure1x8 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = "Short text",
      style = TextStyleKeys.Default,
      trim = Trim.End
    )
  }
}
