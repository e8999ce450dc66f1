/*
 * Holds the goto-provider id for the Gradle import dialog and the import routine. The routine
 * saves all files, asks the Gradle service to reimport one project root, and shows an error
 * notification if that reimport reports a failure.
 */
package fleet.gradle

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.api.errorOrNull
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.frontend.document.saveAllFiles
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.gradle.protocol.GradleApi
import fleet.gradle.protocol.GradleImportError
import fleet.kernel.change

internal val ImportGradleProjectDialogGotoProviderID: GotoProviderFactory.ID =
  GotoProviderFactory.ID("import-gradle-project")

internal suspend fun performImport(gradleService: Service<GradleApi>, root: SharedProjectRootEntity) {
  // If the root or the service's provider entity no longer exists, nothing is saved or imported.
  if (!root.exists() || !gradleService.provider.exists()) return

  saveAllFiles()
  val importError = gradleService.api.reimportProject(root.id).errorOrNull()

  // A successful reimport yields no error and returns here without any notification.
  importError ?: return

  change {
    createErrorNotification(importError.message + "\n\n" + root.fileAddress.path.joinToString(), "Gradle Import")
  }
}
