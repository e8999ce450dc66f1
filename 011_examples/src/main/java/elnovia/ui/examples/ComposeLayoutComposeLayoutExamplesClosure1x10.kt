package elnovia.ui.examples

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.checkbox.Checkbox

import elnovia.ElnoviaContext

/**
 * Two overlapping texts in a row and a checkbox that turns the zIndex of the first one off: while it is on, the
 * first text is drawn over the second although it comes first.
 */
internal object ComposeLayoutComposeLayoutExamplesClosure1x10 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(example: ElnoviaContext) {
    val enabledDelegate = remember { mutableStateOf(true) }
    Column(example) {
      Checkbox(
        checked = !enabledDelegate.value,
        onCheckedChange = ComposeLayoutComposeLayoutExamplesClosure1x10x1x1(enabledDelegate),
        label = "Disable zIndex",
      )
      Spacer(Modifier.height(8.dp))
      Row(content = ComposeLayoutComposeLayoutExamplesClosure1x10x1x2(enabledDelegate))
    }
  }
}
