/*
 * Keeps an entity's readiness attribute in step with a caller-supplied predicate for as long as
 * the enclosing resource is held.
 */
package fleet.mercury.common.compose.preview

import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.change
import fleet.kernel.rete.collectLatest
import fleet.kernel.rete.query
import fleet.kernel.shared

import kotlinx.coroutines.CoroutineScope

// Mirrors the readiness reported by isReadyForListening into the entity's shared attribute.
internal class ComposePreviewBuildOutputComposePreviewBuildOutputResourceClosure2x1x1(
  private val isReadyForListening: (EntityWithOutput) -> Boolean,
  private val entity: ComposeBuildOutputEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The query recomputes the predicate as the data it reads changes. collectLatest cancels an
    // unfinished write when a newer value arrives, so the attribute settles on the latest result.
    query {
      isReadyForListening(entity)
    }.collectLatest { isReady ->
      change {
        shared {
          entity[ComposeBuildOutputEntity.isReadyForListeningAttr] = isReady
        }
      }
    }
  }
}
