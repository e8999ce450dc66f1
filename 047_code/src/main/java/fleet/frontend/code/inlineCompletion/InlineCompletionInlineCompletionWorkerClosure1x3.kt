/*
 * Handles one inline completion request by running its work while the request entity exists,
 * logging any failure, then deleting the request.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.takeIfExists
import fleet.kernel.change
import fleet.kernel.tryWithEntities
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

internal class InlineCompletionInlineCompletionWorkerClosure1x3 : suspend (CoroutineScope, InlineCompletionRequestEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, requestEntity: InlineCompletionRequestEntity) {
    catching {
      tryWithEntities(requestEntity) {
        InlineCompletionInlineCompletionWorkerClosure1x3x1x1(requestEntity).invoke(this)
      }
    }.onFailure { logger.error(it) }
    // the request is removed once it has been handled, whether it failed or not
    change {
      // takeIfExists skips the delete when the request is already gone, so an entity removed
      // during handling is not deleted again.
      requestEntity.takeIfExists()?.let { delete(it) }
    }
  }
}
