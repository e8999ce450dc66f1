/*
 * Defines the notification category for Amper messages, an import routine that checks entities,
 * saves files, requests a reimport and turns a returned error into a notification, and an ID for
 * the import goto provider.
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

val amperNotificationCategory = NotificationCategory(id = NotificationCategoryId("amperNotifications"),
                                                     name = "Amper Notifications")

// Saves all files, asks the Amper service to reimport the project root and reports a failure as an error notification.
internal suspend fun performImport(amperService: Service<AmperApi>, root: SharedProjectRootEntity) {
  // If either the root entity or the service provider no longer exists, the function returns
  // before saving files or calling the service.
  if (exists(root) && exists(amperService.provider)) {
    saveAllFiles()
  }
  else return
  val op = amperService.api.reimportProject(root.id)
  // A successful reimport yields null here, so the function returns without creating a
  // notification.
  val e: AmperImportError = op.errorOrNull() ?: return
  change {
    // The notification is created inside change; its text is the error message, a blank line, then
    // the root path segments joined with ", ".
    createErrorNotification(e.message + "\n\n" + root.fileAddress.path.joinToString(), "Amper Import")
  }
}

internal val ImportAmperProjectDialogGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("import-amper-project")
