/*
 * Bundles four registration calls on a ContributionScope so the AVD manager's views, worker and
 * dialogs are contributed together.
 */
package fleet.mercury.frontend.avdmanager

import fleet.kernel.plugins.ContributionScope
import fleet.mercury.frontend.avdmanager.ui.registerAvdDialogViews

fun ContributionScope.avdManager() {
  avdManagerViewType()
  avdWorker()
  newAvdViewType()
  registerAvdDialogViews()
}
