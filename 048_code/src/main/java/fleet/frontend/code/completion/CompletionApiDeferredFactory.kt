/*
 * Declares a holder of a completion API that can also run a suspending body against that API and
 * return a Deferred result.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal interface CompletionApiDeferredFactory {
  val api: CompletionApi

  fun <T> makeDeferred(coroutineScope: CoroutineScope, body: suspend (CompletionApi) -> T): Deferred<T>
}
