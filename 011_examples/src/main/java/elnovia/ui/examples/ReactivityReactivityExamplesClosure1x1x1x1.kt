package elnovia.ui.examples

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.StateCell

/** Counter row: the counter's value, which only this row reads, and a button that adds one to it. */
internal class ReactivityReactivityExamplesClosure1x1x1x1(
  private val counter: StateCell<Int>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with((row as? ElnoviaContext) ?: ElnoviaContext.Root) {
      UiText("Counter: ${read(counter)}")
      Spacer(Modifier.width(8.dp))
      Button(text = "+1", onClick = { counter.update { it + 1 } })
    }
  }
}
