/*
 * Scopes a GrazieCloudLoginProgressEntity that carries the given progress provider to one block. A
 * resource creates the entity, use hands it to the block, and a non-cancellable change deletes it
 * once the block returns or throws.
 */
package fleet.ai.frontend.api.cloud

import com.jetbrains.rhizomedb.exists
import fleet.common.SimpleProgressProvider
import fleet.kernel.change
import fleet.util.async.resource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal suspend fun <ResultType> withGrazieCloudLoginProgress(progress: SimpleProgressProvider, block: suspend CoroutineScope.(GrazieCloudLoginProgressEntity) -> ResultType): ResultType {
  // the progress entity lives only while the block runs and is deleted afterwards
  val cloudProgress = resource { consumer ->
    val entity = change {
      // At most one login progress may exist at a time, so a nested or concurrent call throws
      // here.
      check(GrazieCloudLoginProgressEntity.singleOrNull() == null) {
        "Grazie cloud login progress already exists"
      }
      new(GrazieCloudLoginProgressEntity) {
        it[GrazieCloudLoginProgressEntity.progressProvider] = progress
      }
    }
    val proof = try {
      consumer(entity)
    }
    finally {
      // The deletion still runs if the caller was cancelled.
      withContext(NonCancellable) {
        change {
          check(entity.exists()) {
            "Grazie cloud login progress entity was retracted during withGrazieCloudLoginProgress call"
          }
          delete(entity)
        }
      }
    }
    proof
  }
  return cloudProgress.use(block)
}
