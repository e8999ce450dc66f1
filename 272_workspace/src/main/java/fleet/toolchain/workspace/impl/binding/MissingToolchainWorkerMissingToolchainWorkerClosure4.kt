/*
 * Handles each pair of a toolchain key and its current bind entities: it logs the count, records a
 * change built from both when the list is non-empty, and otherwise removes whatever entity the key
 * still resolves to.
 */
package fleet.toolchain.workspace.impl.binding

import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.change
import fleet.toolchain.common.impl.ActiveToolchainBindEntity
import fleet.toolchain.protocol.ToolchainKey
import kotlinx.coroutines.CoroutineScope

internal class MissingToolchainWorkerMissingToolchainWorkerClosure4 : suspend (CoroutineScope, Pair<ToolchainKey, List<ActiveToolchainBindEntity>>) -> Unit {
  override suspend fun invoke(p1: CoroutineScope, p2: Pair<ToolchainKey, List<ActiveToolchainBindEntity>>) {
    val key = p2.first
    val entities = p2.second
    logger.debug { (("Got new value " + entities.size) + " for meta key ") + key }

    // An empty list is the only case that looks up an existing entity; a non-empty list always
    // records a new change, even when the same list arrives again.
    if (entities.isNotEmpty()) {
      change(MissingToolchainWorkerMissingToolchainWorkerClosure4x2(key, entities))
    }
    else {
      // No project lacks the toolchain anymore, so a still existing notification is outdated
      key.lookupOne(MissingToolchainWorkerMissingToolchainWorkerClosure4x3)?.let {
        logger.debug { "Dropping outdated notification for meta key " + key }
        change(MissingToolchainWorkerMissingToolchainWorkerClosure4x4x2(it))
      }
    }
  }
}
