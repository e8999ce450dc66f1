/*
 * Collects batches of copy events and shows one notification for each batch, offering to convert
 * the copied files to VectorDrawables. The Convert button builds a file context from the batch and
 * runs the conversion action with it.
 */
package fleet.mercury.frontend

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.SyntheticFsEvent
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import fleet.frontend.notifications.NotificationButtonPrimary
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.showNotification
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector
import elnovia.model.performAction

internal class SvgResourcesWatcherWatchSvgResourcesClosure3x1x2(val projectRootHostId: HostId) : FlowCollector<List<SyntheticFsEvent.Copied>> {

  override suspend fun emit(value: List<SyntheticFsEvent.Copied>) {
    change {
      showNotification(
        category = mercuryCategory,
        title = "Convert SVGs to VectorDrawables",
        icon = NotificationIcon.info,
        description = "We detected that you pasted SVGs into your Android project. Would you like to convert them to VectorDrawable?",
        primaryAction = NotificationButtonPrimary("Convert") {
          // Each event's new path is paired with projectRootHostId, so a batch of two copies
          // yields two ContextFile entries, both on that host.
          val contextFiles = value.map { ContextFile(FileAddress(projectRootHostId, it.newPath), ContextFileType.File) }
          // The files are put into the action context under FleetDataKeys.files before the action
          // runs.
          val preparedActionContext = actionContext.put(FleetDataKeys.files, contextFiles, FleetDataKeys.files)
          preparedActionContext.performAction(convertSvgToVectorDrawableAction)
        },
      )
    }
  }
}
