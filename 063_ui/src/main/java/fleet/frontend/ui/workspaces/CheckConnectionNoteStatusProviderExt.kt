package fleet.frontend.ui.workspaces

import fleet.frontend.ui.controlCenter.controlCenter
import fleet.kernel.plugins.ContributionScope

/** Adds the hint about a lost connection to a remote workspace to the control center. */
fun ContributionScope.checkConnectionNoteStatusProvider() {
  controlCenter(CheckConnectionNoteStatusProvider())
}
