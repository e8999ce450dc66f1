package fleet.plugins.devkit.frontend

import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ui.gotoPanel.gotoProviderFactory
import fleet.frontend.ui.gotoPanel.showGotoProviderAction
import fleet.kernel.plugins.ContributionScope
import elnovia.model.ActionId
import elnovia.model.CommonTrigger
import elnovia.model.UniqueDataKey
import elnovia.model.buildAction
import elnovia.ui.core.windowActionDataKey
import elnovia.windowManagement.api.Size
import elnovia.windowManagement.extensions.setSize

internal val NewSizeKey = UniqueDataKey<Size>("fleet.frontend/new-size")

private val resizeWindowAction = buildAction(ActionId("resize-window"), "Resize Window") {
  // Both keys are declared required, so the action is only enabled when the context supplies a
  // window and a NewSizeKey value; the callback reads them without further checks.
  val window = required(windowActionDataKey)
  val newSize = required(NewSizeKey)
  allowSupervisor()
  shortcut(CommonTrigger.ResizeWindow)
  callback {
    val sizeToResize = newSize.value
    window.value.setSize(sizeToResize)
  }
}

/**
 * Opens the goto panel restricted to ResizeWindowGotoProvider.ID, which windowUIActions registers
 * alongside this action.
 */
private val showResizeWindowDialogAction = showGotoProviderAction(
  ActionId("show-resize-window-dialog"),
  "Resize Window…",
  listOf(ResizeWindowGotoProvider.ID),
  CommonTrigger.ShowResizeWindowDialog
)

fun ContributionScope.windowUIActions() {
  gotoProviderFactory(ResizeWindowGotoProvider.ID, ResizeWindowGotoProvider)
  actions(resizeWindowAction, showResizeWindowDialogAction)
}
