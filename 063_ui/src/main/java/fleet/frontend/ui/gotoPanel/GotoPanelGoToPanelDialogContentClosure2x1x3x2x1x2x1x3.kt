/*
 * Shows a 2 dp strip that holds an indeterminate progress bar once searching has been true for 300
 * ms, and an empty spacer of the same height otherwise.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import fleet.compose.theme.launchRestart
import kotlinx.coroutines.delay
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x3(
  private val searching: StateCell<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(boundary: ElnoviaContext) {
    with(boundary) {
      if (read(searching)) {
        val show = state { false }
        // the progress indicator appears only once the search has been running for a while
        launchRestart {
          delay(300)
          show.update { true }
        }
        if (read(show)) {
          IndeterminateProgress(2.dp)
        }
        else {
          // Spacers in both branches match the 2.dp given to the progress bar, so the strip keeps
          // its height as the indicator comes and goes.
          Spacer(Modifier.height(2.dp))
        }
      }
      else {
        Spacer(Modifier.height(2.dp))
      }
    }
  }
}
