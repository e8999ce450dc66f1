/*
 * Composable row content with a "Backend plugins:" label, a fixed 8 dp gap and a "Reload" link.
 * The link's click handler is built from the shared tick cell, so the row keeps no state of its
 * own.
 */
package fleet.plugins.devkit.frontend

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

internal class HealthCheckTabEntityBackendPluginsServiceViewClosure1x1(
  private val tick: StateCell<Int>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row) {
      UiText("Backend plugins:")
      Spacer(Modifier.width(8.dp))
      (row as ElnoviaContext).Link("Reload", onClick = HealthCheckTabEntityBackendPluginsServiceViewClosure1x1x1(tick))
    }
  }
}
