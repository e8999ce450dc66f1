/*
 * Suspends until the deferred settings map completes, then derives the HTTP proxy configuration
 * from that whole map.
 */
package fleet.ai.frontend.search

import fleet.net.HttpProxyConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred

internal class EmbeddingsApiSearchClosure2x1(
  private val settings: Deferred<Map<String, String>>
) : suspend (CoroutineScope) -> HttpProxyConfiguration {
  override suspend fun invoke(scope: CoroutineScope): HttpProxyConfiguration {
    val allData = settings.await()
    return HttpProxyConfiguration.readFromSettings(allData)
  }
}
