/*
 * Renders an Int state as plain text within the given context; as a stateless singleton it can be
 * handed directly to CellConsumer.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object ReactivityExamplesSumCellConsumer : @Composable (ElnoviaContext, State<Int>) -> Unit {
    @Composable
    override operator fun invoke(context: ElnoviaContext, state: State<Int>) {
      with(context) {
        // Reading state.value during composition ties this text to changes of that state.
        UiText(text = state.value.toString())
      }
      return
    }
}
