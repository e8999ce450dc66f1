/*
 * Configures the open-in-associated-application action with a required file list and file manager,
 * a shortcut, supervisor access and the reveal-in-external tag. Its dynamic presenter keeps local
 * non-directory files as NIO paths and registers a callback only when some remain.
 */
package fleet.frontend.filetree

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.isOnLocalMachine
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.ui.gotoPanel.REVEAL_IN_EXTERNAL_ACTION_TAG
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Presenter
import elnovia.windowManagement.extensions.openFile

internal object WorkspaceActionsOpenInAssociatedApplicationActionClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    val filesReq = builder.required(FleetDataKeys.files)
    val fileManager = builder.required(CommonDataKeys.fileManagerActionDataKey)
    builder.shortcut(CommonTrigger.OpenInAssociatedApplication)
    builder.allowSupervisor()
    builder.tags(REVEAL_IN_EXTERNAL_ACTION_TAG)
    return builder.dynamic {
      // Directories and files not on this machine are dropped; if only those were selected, no
      // callback exists.
      val localPaths = getValue(filesReq).filter { it.fileType != ContextFileType.Directory }
          .filter { it.fileAddress.isOnLocalMachine() }
          .map { it.fileAddress.path.toNio() }
      if (localPaths.isNotEmpty()) {
        callback {
          for (p in localPaths) {
            // Each path is opened in its own coroutine, so one open does not wait for the previous
            // one.
            coroutineScope.launch {
              getValue(fileManager).openFile(p)
            }
          }
        }
      }
    }
  }
}
