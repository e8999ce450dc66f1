package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

/** Content of the boundary under the counter: kept apart from the column's rerenders, it reads nothing. */
internal object ReactivityReactivityExamplesClosure1x1x1x3 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    context.UiText("Inside a boundary")
  }
}
