package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/** Text in the blinking frame: it reads no state, so it blinks only when the column around it is rerendered. */
internal object ReactivityReactivityExamplesClosure1x1x1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText("Blinks when rerendered")
  }
}
