package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import elnovia.ElnoviaContext

/** A plain long text trimmed in its middle: its start and its end stay. */
internal object TrimmedTextTrimmedTextExamplesClosure1x6 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText(
      text = "Lorem ipsum dolor sit amet, consectetur adipiscing elit, sed do eiusmod tempor incididunt ut labore et dolore magna aliqua. Ut enim ad minim veniam, quis nostrud exercitation ullamco laboris nisi ut aliquip ex ea commodo consequat.",
      style = TextStyleKeys.Default,
      trim = Trim.Middle
    )
  }
}
