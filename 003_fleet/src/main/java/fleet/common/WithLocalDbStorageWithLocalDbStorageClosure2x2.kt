/*
 * Serves as a suspend callback over a scope and a DurableSnapshotWithPartitions. It wraps a step
 * built from the local storage, versioned key and snapshot in catching, and logs any failure
 * instead of letting it reach the caller.
 */
package fleet.common

import fleet.dock.api.LocalStorage
import fleet.dock.connectors.localStorage.JsonKey
import fleet.kernel.DurableSnapshotWithPartitions
import fleet.kernel.Storage
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

internal class WithLocalDbStorageWithLocalDbStorageClosure2x2(
  private val localStorage: LocalStorage,
  private val versionedKey: JsonKey<DurableSnapshotWithPartitions>,
  private val key: String,
) : suspend (CoroutineScope, DurableSnapshotWithPartitions) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, partitions: DurableSnapshotWithPartitions) {
    catching(WithLocalDbStorageWithLocalDbStorageClosure2x2x1(localStorage, versionedKey, partitions)).onFailure { e ->
      Storage.logger.error(e) { "couldn't serialize snapshot to $key" }
    }
  }
}
