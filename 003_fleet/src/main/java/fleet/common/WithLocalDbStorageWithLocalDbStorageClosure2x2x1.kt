package fleet.common

import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.JsonKey
import fleet.dock.connectors.localStorage.putJson
import fleet.kernel.DurableSnapshotWithPartitions
import kotlinx.coroutines.CoroutineScope

/**
 * Writes the snapshot as JSON under the versioned key.
 */
internal class WithLocalDbStorageWithLocalDbStorageClosure2x2x1(
  private val localStorage: LocalStorage,
  private val versionedKey: JsonKey<DurableSnapshotWithPartitions>,
  private val partitions: DurableSnapshotWithPartitions,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    localStorage.putJson(versionedKey, partitions)
  }
}
