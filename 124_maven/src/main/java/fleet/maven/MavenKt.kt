/*
 * Runs a Maven reimport for one project root and reports a failure as an error notification. Also
 * defines the id of the import goto provider.
 */
package fleet.maven

import com.jetbrains.rhizomedb.exists

import fleet.api.errorOrNull
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.topology.Service
import fleet.frontend.document.saveAllFiles
import fleet.frontend.notifications.createErrorNotification
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.kernel.change
import fleet.maven.protocol.MavenApi

internal suspend fun performImport(mavenService: Service<MavenApi>, root: SharedProjectRootEntity) {
  // Does nothing if the root or the service's provider was removed after the user picked the root.
  if (root.exists() && mavenService.provider.exists()) {
    saveAllFiles()
    // Saves open documents before reimporting. A successful reimport returns here without any
    // notification.
    val error = mavenService.api.reimportProject(root.id).errorOrNull() ?: return
    change {
      createErrorNotification(
        message = error.message + "\n\n" + root.fileAddress.path.joinToString(),
        caption = "Maven Import")
    }
  }
}

internal val ImportMavenProjectDialogGotoProviderID: GotoProviderFactory.ID = GotoProviderFactory.ID("import-maven-project")
