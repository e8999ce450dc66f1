/*
 * Draws a 2dp strip under the search field: an indeterminate progress bar while a search runs and
 * showProgress is set, and otherwise a 2dp spacer. Because both branches take the same height, the
 * content below does not move when progress appears or disappears.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.IndeterminateProgress
import fleet.compose.theme.launchRestart
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state

internal class GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x3(
  private val searching: StateCell<Boolean>,
) : (ElnoviaContext) -> Unit {
  override fun invoke(boundary: ElnoviaContext) {
    if (boundary.read(searching)) {
      // The showProgress cell exists only while searching; its initial value comes from the show
      // closure.
      val showProgress: StateCell<Boolean> = boundary.state(GotoPanelGoToPanelDialogContentShowClosure2x1x3x2x1x2x1x3x1)

      // The restartable launched block is given showProgress.
      boundary.launchRestart(block = GotoPanelGoToPanelDialogContentClosure2x1x3x2x1x2x1x3x1(showProgress))

      if (boundary.read(showProgress)) {
        boundary.IndeterminateProgress(2.dp)
      }
      else {
        // same height as the progress indicator
        boundary.Spacer(Modifier.height(2.dp))
      }
    }
    else {
      // Same 2dp height as the searching branch, for when no search is running.
      boundary.Spacer(Modifier.height(2.dp))
    }
  }
}
