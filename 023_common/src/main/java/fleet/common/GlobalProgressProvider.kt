/*
 * Runs a body with a progress provider entity and removes that entity when the body finishes.
 * withProgress and withSharedProgress differ only in how the provider entity is created, and both
 * delegate to withSimpleProgress. withSimpleProgress builds the BackendProgress and passes it to
 * the creator. It then runs the body under withEntities with the resulting provider and deletes
 * the provider through a saga on the CommonPlugin scope.
 */
package fleet.common

import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import com.jetbrains.rhizomedb.delete
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.withEntities
import fleet.kernel.plugins.findPluginScope
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.annotations.Nls

suspend fun <T> withProgress(
  @Nls title: String,
  cancellable: Boolean = true,
  body: suspend CoroutineScope.(SimpleProgressProvider) -> T,
): T {
  // The message is always empty here, and the provider entity is created in a plain change rather
  // than a shared one.
  return withSimpleProgress(title, "", cancellable, { progress ->
    change {
      new(SimpleProgressProvider::class) {
        progresses = listOf(progress)
      }
    }
  }, body)
}

suspend fun <T> withSharedProgress(
  @Nls title: String,
  @Nls message: String = "",
  cancellable: Boolean = true,
  body: suspend CoroutineScope.(SharedSimpleProgressProvider) -> T,
): T {
  return withSimpleProgress(title, message, cancellable, { progress ->
    change {
      // Wrapping new in shared is the only difference from withProgress besides the
      // caller-supplied message.
      shared {
        new(SharedSimpleProgressProvider::class) {
          progresses = listOf(progress)
        }
      }
    }
  }, body)
}

suspend fun <T, R : SimpleProgressProvider> withSimpleProgress(
  @Nls title: String,
  @Nls message: String,
  cancellable: Boolean,
  providerCreator: suspend (progress: BackendProgress) -> R,
  body: suspend CoroutineScope.(R) -> T,
): T {
  // Every progress starts RUNNING with a fresh random id, empty details and no known fraction.
  val progress = BackendProgress(
    id = BackendProgressId(UID.random()),
    title = title,
    message = message,
    details = "",
    state = BackendProgressState.RUNNING,
    canBePaused = false,
    cancellable = cancellable,
    fraction = null
  )
  // The creator runs before the try, so if it throws, the finally block never runs and no deletion
  // is attempted.
  val progressProvider = providerCreator(progress)

  try {
    return withEntities(progressProvider) {
      body(progressProvider)
    }
  }
  finally {
    // The provider entity is removed in the plugin scope, whether the body succeeded or failed
    findPluginScope(CommonPlugin).saga {
      change {
        progressProvider.delete()
      }
    }
  }
}
