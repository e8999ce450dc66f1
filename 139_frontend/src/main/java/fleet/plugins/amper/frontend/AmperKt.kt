/*
 * Holds the notification category, goto-provider ID and reimport routine for Amper projects.
 * performImport saves all files before asking the service to reimport the root, so the import sees
 * current document contents.
 */
package fleet.plugins.amper.frontend

import com.jetbrains.rhizomedb.exists
import fleet.api.errorOrNull
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.frontend.document.saveAllFiles
import fleet.frontend.notifications.NotificationCategory
import fleet.frontend.notifications.NotificationCategoryId
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.change
import fleet.plugins.amper.protocol.AmperApi
import fleet.plugins.amper.protocol.AmperImportError

internal val amperNotificationCategory: NotificationCategory =
  NotificationCategory(NotificationCategoryId("amperNotifications"), "Amper Notifications")

internal val ImportAmperProjectDialogGotoProviderID = GotoProviderFactory.ID("import-amper-project")

internal suspend fun performImport(amperService: Service<AmperApi>, root: SharedProjectRootEntity) {
  // Returns silently when the root entity or the service provider no longer exists.
  if (!(root.exists() && amperService.provider.exists())) return

  saveAllFiles()
  // A null error returns early; otherwise the error is cast to AmperImportError, and its message
  // plus the root's joined path become the notification text.
  val error = amperService.api.reimportProject(root.id).errorOrNull() as AmperImportError? ?: return
  change {
    createErrorNotification(error.message + "\n\n" + root.fileAddress.path.joinToString(), "Amper Import")
  }
}
