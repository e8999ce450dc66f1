/*
 * Renders the Git clone panel on the welcome screen. It first looks up a filesystem service for
 * the current ship host, and it logs a warning and draws nothing if there is none. A background
 * effect keyed on the ship host then loads the last clone location saved for that host. If nothing
 * is saved, the effect ensures a "fleet" directory exists in the user home and falls back to the
 * default location. The form column is drawn only once that location is known, and it receives the
 * location, plugin scope, filesystem service and host.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier

import fleet.api.resolveChild
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.compose.theme.testData
import fleet.dock.connectors.CommonWelcomeScreenItemKeys
import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.frontend.localPluginScope
import fleet.supervisor.api.WelcomeScreenItem
import fleet.supervisor.api.localShipHost

import fleet.util.logging.KLoggers

import elnovia.ElnoviaContext

internal class CloneFromGitEmptyStateItem : WelcomeScreenItem {
  override fun key(): WelcomeScreenItemKey.Custom {
    return CommonWelcomeScreenItemKeys.git
  }

  @Composable
  override fun ElnoviaContext.renderDetail(externalParams: Map<String, String>) {
    val shipHost = getCurrent(localShipHost)
    val fs = getFsService(shipHost)
    if (fs == null) {
      logger.warn { "Can't open a file dialog, no FsService found, please check your workspace setup" }
      return
    }
    // Null means the location has not been resolved yet, and remember keeps the value across
    // recompositions.
    val lastLocationState = remember(Unit) { mutableStateOf<CloneLocation?>(null) }
    // Because the effect is keyed on shipHost, switching hosts reloads the saved location for the
    // new host.
    LaunchedBackgroundEffect(shipHost) {
      val loc = LastGitCloneLocationEntity.byShipHost(shipHost)?.location
      if (loc != null) {
        lastLocationState.value = CloneLocation.UserDefined(loc)
        return@LaunchedBackgroundEffect
      }
      else {
        // make sure the "fleet" directory exists in the user home
        fs.userHome?.resolveChild("fleet")?.let { appDir ->
          fs.fs.createDirectoryAll(appDir.path)
        }
        lastLocationState.value = CloneLocation.Default
      }
    }
    // This stays empty until the effect sets a location, so the form never appears without one.
    lastLocationState.value?.let { lastLocation ->
      val pluginScope = getCurrent(localPluginScope)
      Column(Modifier.testData(GitCloneWorkspaceEmptyStateTestDataKeys.appeared, Unit),
             content = CloneFromGitEmptyStateItemRenderDetailClosure3(lastLocation, pluginScope, fs, shipHost))
    }
  }

  companion object {
    private val logger = KLoggers.logger(CloneFromGitEmptyStateItem::class)
  }

  /**
   * Default is used when no location was saved for the host; UserDefined carries the saved path.
   */
  sealed class CloneLocation {
    data object Default : CloneLocation()
    data class UserDefined(val path: String) : CloneLocation()
  }
}
