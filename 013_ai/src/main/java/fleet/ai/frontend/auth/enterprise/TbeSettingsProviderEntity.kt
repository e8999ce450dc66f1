/*
 * Keeps an entity's transient settings flow in sync with a JSON file under the user's toolbox
 * settings directory. runUpdater watches the file, maps each event through SettingsMapCollector,
 * and publishes every result back into the entity.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Version
import fleet.api.resolveChild
import fleet.api.watch
import fleet.kernel.waitForNotNull
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onStart

@Version("1")
data class TbeSettingsProviderEntity(override val eid: Int) : Entity {
  val settingsState: StateFlow<TbeSettings?> by Settings

  suspend fun runUpdater() {
    val localHost = waitForNotNull { localHostOrNull() }
    // With no home path or settings directory, the updater returns and the state is never set.
    val toolboxDir = toolboxSettingsDirectory(localHost.fs.userHome?.path) ?: return
    val filePath = toolboxDir.resolveChild("enterprise/info.json")

    durable {
      // The rescan on start reads the current file before any change event arrives.
      val events = localHost.fs.watch.watch(filePath).onStart { rescanOnStart(filePath) }
      flow<TbeSettings?> { events.collect(SettingsMapCollector(this, localHost)) }
        .collect { settings -> publishSettings(this@TbeSettingsProviderEntity, settings) }
    }
  }

  companion object : EntityType<TbeSettingsProviderEntity>(TbeSettingsProviderEntity::class, ::TbeSettingsProviderEntity) {
    val Settings = requiredTransient<StateFlow<TbeSettings?>>("settings")
  }
}
