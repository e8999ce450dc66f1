package fleet.common

import fleet.api.WorkspaceId
import fleet.bundles.PluginVersion
import fleet.common.plugins.currentShipPluginVersion
import fleet.dock.api.LocalStorage
import fleet.dock.api.LocalStorageKey
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.backwardCompatible
import fleet.dock.connectors.localStorage.getJson
import fleet.dock.connectors.localStorage.putJson
import fleet.kernel.DurableSnapshotWithPartitions
import fleet.kernel.NoSupervisorForSagas
import fleet.kernel.Storage
import fleet.kernel.StorageKey
import fleet.kernel.withStorage
import fleet.rpc.core.Serialization
import fleet.tracing.spannedScope
import fleet.util.async.catching

import kotlinx.coroutines.CoroutineScope

/**
 * Runs body with a kernel storage backed by local storage under key, loading the snapshot before
 * body and saving it through the put callback. The key's version is that of [shipVersion], or of the loaded ship.
 */
suspend fun withLocalDbStorage(key: String, storageKey: StorageKey, localStorage: LocalStorage, serialization: Serialization,
                               shipVersion: PluginVersion? = null, body: suspend CoroutineScope.() -> Unit) {
  spannedScope("withLocalDbStorage") {
    // the legacy "11" key version is ordered as 1.0.0
    val jsonKey = JsonKey(LocalStorageKey(key, "11"),
                          DurableSnapshotWithPartitions.serializer(),
                          compareBy { if (it.version == "11") PluginVersion.fromString("1.0.0") else PluginVersion.fromString(it.version) },
                          serialization.json)
    // Stored under the current plugin version truncated to major.minor.0, so 2.3.7 writes "2.3.0";
    // patch releases share one entry.
    val versionedKey = jsonKey.backwardCompatible(LocalStorageKey(key, (shipVersion ?: currentShipPluginVersion()).let { "${it.major}.${it.minor}.0" }))
    // The 1000L argument is passed to withStorage as is; its unit and meaning are set there.
    withStorage(
      storageKey,
      1000L,
      { localStorage.getJson(versionedKey).onFailure { e ->
        if (coroutineContext[NoSupervisorForSagas] != null) {
          // Without NoSupervisorForSagas in the context, a failed read falls back to an empty
          // snapshot instead of failing.
          throw e
        }
        }.getOrNull() ?: DurableSnapshotWithPartitions.empty },
      { snap -> catching { localStorage.putJson(versionedKey, snap) }.onFailure { failure -> Storage.logger.error(failure) { "couldn't serialize snapshot to $key" } } },
      types = setOf(WorkspaceId::class),
      serialization,
      body
    )
  }
}
