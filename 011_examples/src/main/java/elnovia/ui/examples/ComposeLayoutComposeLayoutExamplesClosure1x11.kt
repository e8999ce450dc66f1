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
import elnovia.ui.core.boundary

/**
 * The zIndex example with the overlapping row inside a boundary: the boundary keeps the z order of the row's
 * children, so the checkbox acts on them as without it.
 */
internal object ComposeLayoutComposeLayoutExamplesClosure1x11 : @Composable (ElnoviaContext) -> Unit {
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
      example.boundary {
        Row(content = ComposeLayoutComposeLayoutExamplesClosure1x10x1x2(enabledDelegate))
      }
    }
  }
}
