/*
 * Narrows the base Amper project discovery by dropping directories that have a settings.gradle.kts
 * in them or in their parent. Serving a project root does nothing.
 */
package fleet.plugins.amper.workspace

import fleet.api.FileAddress
import fleet.api.child
import fleet.api.exists
import fleet.api.parent
import fleet.common.fs.ConfiguratorId
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.fsService

internal class AmperProjectConfigurator: AmperProjectConfiguratorBase {
  companion object {
    val CONFIGURATOR_ID: ConfiguratorId = ConfiguratorId("Amper")
  }

  override suspend fun discoverProjectDirectories(matches: Set<FileAddress>, root: SharedWorkspaceRootEntity): List<FileAddress> {
    return super.discoverProjectDirectories(matches, root).filter { rootDir ->
      val path = rootDir.path
      val fsService = rootDir.fsService()
      // When there is no filesystem service, the settings file counts as absent.
      val settingsExists = fsService?.exists(path.child("settings.gradle.kts")) ?: false
      val parentSettingsExists = if (!settingsExists) {
        // The parent is checked only when the directory has no settings file of its own. A
        // directory with no parent counts as absent.
        path.parent()?.child("settings.gradle.kts")?.let { fsService?.exists(it) } ?: false
      } else false
      !settingsExists && !parentSettingsExists
    }
  }

  override suspend fun serveProjectRoot(projectRootEntity: SharedProjectRootEntity) {
  }
}
