package fleet.plugins.devkit.frontend.healthcheck

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Row showing whether the backend runs under Rosetta emulation; a spinner stands in until the
 * value is known.
 */
internal class HealthCheckTabRosettaServiceViewClosure2x1(private val rosettaEmulationState: StateCell<Boolean?>) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    val context = row as ElnoviaContext
    context.UiText("Rosetta Emulation:")
    Spacer(Modifier.width(8.dp))
    val rosettaEmulation = context.read(rosettaEmulationState)
    if (rosettaEmulation != null) {
      context.UiText(rosettaEmulation.toString())
    }
    else {
      context.Delayed { Spinner() }
    }
  }
}
