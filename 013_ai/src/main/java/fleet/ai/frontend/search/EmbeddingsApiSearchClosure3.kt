/*
 * Returns the trust manager once its deferred completes; if the deferred failed, await rethrows
 * that failure here.
 */
package fleet.ai.frontend.search

import javax.net.ssl.TrustManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class EmbeddingsApiSearchClosure3(
    private val trustManagerDeferred: Deferred<TrustManager>
) : suspend (CoroutineScope) -> TrustManager {
    override suspend fun invoke(scope: CoroutineScope): TrustManager {
        return trustManagerDeferred.await()
    }
}
