/*
 * Runs each completion request body against one fixed CompletionApi as an async child of the
 * caller's scope, and hands back its Deferred.
 */
package fleet.frontend.code.completion

import fleet.protocol.code.completion.CompletionApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal data class PlainCompletionApiDeferredFactory(override val api: CompletionApi) : CompletionApiDeferredFactory {
    override fun <T> makeDeferred(coroutineScope: CoroutineScope, body: suspend (CompletionApi) -> T): Deferred<T> {
        return coroutineScope.async {
            body(api)
        }
    }
}
