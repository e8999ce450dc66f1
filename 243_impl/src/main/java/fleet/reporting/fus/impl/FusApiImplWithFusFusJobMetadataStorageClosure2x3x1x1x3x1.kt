/*
 * Copies every metadata snapshot from a state flow into a composite metadata storage for as long
 * as the calling coroutine runs.
 */
package fleet.reporting.fus.impl

import com.intellij.internal.statistic.eventLog.EventLogBuild
import com.jetbrains.fus.reporting.client.CompositeMetadataStorage
import com.jetbrains.fus.reporting.model.metadata.EventGroupRemoteDescriptors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow

internal class FusApiImplWithFusFusJobMetadataStorageClosure2x3x1x1x3x1(private val fusMetadata: StateFlow<EventGroupRemoteDescriptors>,
                                                                         private val storage: CompositeMetadataStorage<EventLogBuild>) :
  suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // `StateFlow` collection never completes by itself, so this returns only on cancellation.
    // Because `StateFlow` conflates values, a slow update may skip intermediate snapshots but
    // always gets the latest.
    fusMetadata.collect { metadata ->
      storage.update(metadata)
    }
  }
}
