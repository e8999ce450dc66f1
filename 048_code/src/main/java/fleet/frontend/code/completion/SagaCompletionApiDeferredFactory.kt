/*
 * Starts each completion request body through saga with the service's provider, and exposes the
 * service's API through the same factory interface.
 */
package fleet.frontend.code.completion

import fleet.common.topology.Service
import fleet.kernel.saga
import fleet.protocol.code.completion.CompletionApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal data class SagaCompletionApiDeferredFactory(val service: Service<CompletionApi>) : CompletionApiDeferredFactory {
    override val api: CompletionApi
        get() = service.api

    override fun <T> makeDeferred(coroutineScope: CoroutineScope, body: suspend (CompletionApi) -> T): Deferred<T> {
        return coroutineScope.saga(service.provider) {
            // The API is read from the service when the body runs, not when the factory is built.
            body(service.api)
        }
    }

}
