/*
 * Registers an action that asks the Swift service for an IDE report on the current directory and
 * shows the returned text in a scratch editor. The action handler gathers the Swift API, window
 * and active tab group, and stops if the API or tab group is missing. runReport then fetches the
 * report and opens it.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.frontend.editor.scratch.openScratchEditor
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.mercury.protocol.FleetSwiftApi
import kotlinx.coroutines.currentCoroutineContext
import elnovia.model.ActionId
import elnovia.model.ActionRegistrar

fun ActionRegistrar.runSwiftIDEReport() = this.action(
  ActionId("swift/run-ide-report"),
  "Run Swift IDE Report",
) {
  // The !! throws if no window is found, while the other lookups below end the action without
  // error.
  val window = singleton(inRw())!!
  val context = currentCoroutineContext()
  runReport(
    (context.service<SwiftService>()?.fleetSwiftApi)?.get()
    ?: return@action,
    FileAddress.Local(fleet.util.fs.Path.ofString(".")),
    window,
    windowETy.activeChild(window.layout.root) ?: return@action
  )
}

private suspend fun runReport(
  fleetSwiftService: FleetSwiftApi,
  fileAddress: FileAddress,
  window: WindowEntity,
  tabGroup: TabGroupEntity
) {
  // A null report ends here without opening any editor.
  val result = fleetSwiftService.runSwiftIDEReport(fileAddress) ?: return
  openScratchEditor(
    text = result,
    opts = ShowOpts(
      replacePreview = true,
      activate = true,
      requestFocus = true,
      // only reuse the tab group when it lives in the main panel
      tabGroup = tabGroup.takeIf { it.isInPanel(WindowPanel.Main) },
      window = window,
    )
  )
}
