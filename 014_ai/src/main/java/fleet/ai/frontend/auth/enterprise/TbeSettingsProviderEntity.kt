/*
 * Publishes TBE settings read from the enterprise/info.json file under the Toolbox settings
 * directory. runUpdater waits for the local host, finds that directory from the user's home, and
 * passes the file path and this entity to settingsUpdater inside durable.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.common.topology.localHost
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.StateFlow

data class TbeSettingsProviderEntity(override val eid: Int) : Entity {
  companion object : EntityType<TbeSettingsProviderEntity>(TbeSettingsProviderEntity::class, ::TbeSettingsProviderEntity) {
    val Settings = requiredTransient<StateFlow<TbeSettings?>>("settings")
  }

  val settingsState: StateFlow<TbeSettings?> by Settings

  suspend fun runUpdater() {
    val host = waitForNotNull { localHost() }
    // If no settings directory is found, the method returns and nothing is watched.
    val toolboxSettingsDirectory = toolboxSettingsDirectory(host.fs.userHome?.path) ?: return
    val machineConfigWatcherFile = toolboxSettingsDirectory.resolveChild("enterprise/info.json")
    durable {
      host.settingsUpdater(machineConfigWatcherFile, this@TbeSettingsProviderEntity)
    }
  }
}
