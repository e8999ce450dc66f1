/*
 * Draws a row that shows the label "Rosetta Emulation:" followed by the current value read from a
 * shared state cell, or a delayed spinner while that value is still null.
 */
package fleet.plugins.devkit.frontend

import elnovia.ElnoviaContext
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Delayed
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText

import elnovia.StateCell

internal class HealthCheckTabEntityRosettaServiceViewClosure2x1(private val rosettaEmulationState: StateCell<Boolean?>) : @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(`$recv`: RowScope) {
    `$recv`.UiText("Rosetta Emulation:")
    (`$recv` as ElnoviaContext).Spacer(Modifier.width(8.dp))
    val rosettaEmulation: Boolean? = `$recv`.read(rosettaEmulationState)
    if (rosettaEmulation != null) {
      // A known value prints as "true" or "false".
      `$recv`.UiText(rosettaEmulation.toString())
    } else {
      // Show a spinner while the emulation state is still unknown
      (`$recv` as ElnoviaContext).Delayed {
        Spinner()
      }
    }
  }
}
