/*
 * Registers an action that asks the Swift service for an IDE report on a selected file and shows
 * the returned text in a scratch editor. The action declares four required data keys. When the
 * action fires, its callback launches a coroutine that reads their values and calls runReport
 * inside withEntities on the service's provider.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.kernel.withEntities
import fleet.mercury.protocol.FleetSwiftApi
import kotlinx.coroutines.launch
import elnovia.model.ActionId
import elnovia.model.ActionRegistrar

fun ActionRegistrar.runSwiftIDEReport() {
  action(
    id = ActionId("swift/run-ide-report"),
    name = "Run Swift IDE Report",
  ) {
    val swiftServiceRequirement = required(MercuryDataKeys.fleetSwiftService)
    val filesRequirement = required(FleetDataKeys.files)
    val windowRequirement = required(FleetDataKeys.window)
    val tabGroupRequirement = required(FleetDataKeys.tabGroupEntity)
    dynamic {
      callback {
        coroutineScope.launch {
          val swiftService = swiftServiceRequirement.value
          // Only the first selected file is reported on, and an empty selection ends the coroutine
          // with nothing opened.
          val fileAddress = filesRequirement.value.firstOrNull()?.fileAddress ?: return@launch
          val window = windowRequirement.value
          val tabGroupEntity = tabGroupRequirement.value
          // The report call runs with entities bound to the service's provider and gets the values
          // read above.
          withEntities(swiftService.provider) {
            runReport(
              fleetSwiftService = swiftService.api,
              fileAddress = fileAddress,
              window = window,
              tabGroupEntity = tabGroupEntity
            )
          }
        }
      }
    }
  }
}

private suspend fun runReport(
  fleetSwiftService: FleetSwiftApi,
  fileAddress: FileAddress,
  window: WindowEntity,
  tabGroupEntity: TabGroupEntity
) {
  // A null result from the service means there is no report, so no editor is opened.
  val report = fleetSwiftService.runSwiftIDEReport(fileAddress) ?: return
  // The report opens as a scratch text in the window's main tab group when the current group is
  // there, and may take the preview tab.
  openScratchEditor(
    text = report,
    showOpts = ShowOpts(
      preferPreviewTab = true,
      tabGroup = tabGroupEntity.takeIf { it.isInPanel(WindowPanel.Main) },
      window = window,
    )
  )
}
