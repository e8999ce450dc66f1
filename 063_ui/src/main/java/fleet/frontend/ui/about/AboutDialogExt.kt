package fleet.frontend.ui.about

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.help.VersionsInfo
import fleet.frontend.layout.showAlertDialog
import fleet.kernel.plugins.ContributionScope
import kotlinx.coroutines.launch
import elnovia.model.FleetActionIds
import elnovia.model.buildAction
import elnovia.ui.core.AlertDialogAction

/** Registers the action that shows the versions of the running program in a dialog. */
fun ContributionScope.aboutDialogExt() {
  actions(
    buildAction(FleetActionIds.ShowAboutDialog.id, "About Fleet") {
      allowSupervisor()
      val window = required(FleetDataKeys.window)
      callback {
        coroutineScope.launch {
          showAlertDialog(
            "About Fleet",
            VersionsInfo().getVersionsInfo(),
            getValue(window),
            AlertDialogAction.Confirm("Close", isDefault = true),
          )
        }
      }
    },
  )
}
