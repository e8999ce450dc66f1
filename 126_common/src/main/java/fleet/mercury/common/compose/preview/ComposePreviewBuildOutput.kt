/*
 * Manages the lifetime of a ComposeBuildOutputEntity for Compose preview build output. A resource
 * creates the entity and marks it not ready. While the resource is in use, the entity's readiness
 * attribute is kept in sync. When use ends, forceChange releases the entity. Readers look only at
 * the newest entity, and only once it is ready.
 */
package fleet.mercury.common.compose.preview

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.DurableEntityType
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.util.async.Resource
import fleet.util.async.flatMap
import fleet.util.async.resource

import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

// Releases the shared entity even when the consumer fails or is cancelled.
private fun <T : Entity, E : DurableEntityType<T>> sharedEntityResource(type: E, constructor: EntityBuilder = EntityBuilder {}): Resource<T> {
  // The entity is created before the try, so a failure during creation skips the finally block.
  // After creation, the finally runs on normal exit, on an exception and on cancellation.
  return resource { consumer ->
    @Suppress("UNCHECKED_CAST") val sharedEntity = change(ComposePreviewBuildOutputSharedEntityResourceSharedEntityClosure2x1(type, constructor)) as T
    try {
      withEntities(sharedEntity, body = ComposePreviewBuildOutputSharedEntityResourceClosure2x1(consumer, sharedEntity))
    }
    finally {
      // This uses forceChange instead of change so the cleanup still commits when the consumer was
      // cancelled.
      forceChange(ComposePreviewBuildOutputSharedEntityResourceClosure2x2(sharedEntity))
    }
  }
}

fun composePreviewBuildOutputs(): EntityWithOutput? {
  // Only the last entity returned by all() is checked, so this returns null when there is none or
  // it is not ready, even if an earlier entity is ready.
  return ComposeBuildOutputEntity.all().lastOrNull()?.takeIf { it.isReadyForListening }
}

fun composePreviewBuildOutputResource(isReadyForListening: (EntityWithOutput) -> Boolean): Resource<EntityWithOutput> {
  // Readiness starts at false, so composePreviewBuildOutputs returns null until the mirroring
  // resource writes true.
  return sharedEntityResource(ComposeBuildOutputEntity) { builder ->
    builder[ComposeBuildOutputEntity.isReadyForListeningAttr] = false
  }.flatMap { entity ->
    resource(ComposePreviewBuildOutputComposePreviewBuildOutputResourceClosure2x1(isReadyForListening, entity))
  }
}

// Runs the change even if the calling coroutine is cancelled.
suspend fun forceChange(f: ChangeScope.() -> Unit): Change {
  return withContext(NonCancellable) {
    // This throws if the context has no Transactor. Awaiting the deferred means the caller resumes
    // only after the change completes.
    coroutineContext[Transactor]!!.changeAsync(ComposePreviewBuildOutputForceChangeClosure2x1(f)).await()
  }
}
