/*
 * For each BackendRestartMarkerEntity whose restartNeeded is true, logs a debug message and sets
 * restartRequestedAttr to true inside a shared change.
 */
package fleet.plugins.smartMode.workspace

import fleet.bundles.ResolvedPluginsConfig
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.plugins.smartMode.common.BackendRestartMarkerEntity
import kotlinx.coroutines.CoroutineScope

internal class BackendPluginInstallerBackendPluginsInstallerClosure2x2 : suspend (CoroutineScope, ResolvedPluginsConfig) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, config: ResolvedPluginsConfig) {
    // The comparison with true skips markers whose restartNeeded is false and also those where it
    // is null.
    launchOnEach(
      each(BackendRestartMarkerEntity).filter { it.restartNeeded == true }
    ) { marker ->
      installerLogger.debug("Backend restart requested to complete plugins installation")
      change {
        shared {
          marker[BackendRestartMarkerEntity.restartRequestedAttr] = true
        }
      }
    }
  }
}
