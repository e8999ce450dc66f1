/*
 * Handles one inline completion request entity: the nested closure runs through tryWithEntities,
 * any failure is logged instead of thrown, and the entity is then deleted inside a change.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.takeIfExists
import fleet.kernel.change
import fleet.kernel.tryWithEntities
import fleet.rpc.client.durable
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

internal class InlineCompletionInlineCompletionWorkerClosure1x3 : suspend (CoroutineScope, InlineCompletionRequestEntity) -> Unit {

  override suspend fun invoke(scope: CoroutineScope, requestEntity: InlineCompletionRequestEntity) {
    durable {
      catching {
        tryWithEntities(requestEntity, body = InlineCompletionInlineCompletionWorkerClosure1x3x1x1x1(requestEntity))
      }.onFailure {
        logger.error(it)
      }
      // the request is removed whether or not handling it succeeded
      change {
        // takeIfExists gives null once the entity is already gone, so an entity removed elsewhere
        // is not deleted again.
        requestEntity.takeIfExists()?.let {
          delete(it)
        }
      }
    }
  }
}
