/*
 * Composable row content that shows a "Backend plugins:" label, an 8 dp gap and a "Reload" link.
 * Clicking the link applies the update object to the tick cell shared with the caller.
 */
package fleet.plugins.devkit.frontend.healthcheck

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.StateCell
import elnovia.ui.text.Link

internal class BackendPluginsServiceViewBackendPluginsServiceViewClosure1x1(
  val tick: StateCell<Int>
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText(("Backend plugins:"))
      Spacer(Modifier.width((8).dp))
      (row as ElnoviaContext).Link(("Reload")) {
        // This runs only when the link is clicked, not during composition, so recomposing the row
        // never changes tick.
        tick.update(BackendPluginsServiceViewBackendPluginsServiceViewClosure1x1x1x1)
      }
    }
  }

}
