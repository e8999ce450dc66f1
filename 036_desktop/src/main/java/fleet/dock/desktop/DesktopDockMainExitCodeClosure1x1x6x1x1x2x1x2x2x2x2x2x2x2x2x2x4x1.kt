/*
 * Wraps a deferred HttpClientApi as a suspend factory that waits for it and returns its
 * HttpClient.
 */
package fleet.dock.desktop

import fleet.net.HttpClientApi
import io.ktor.client.HttpClient
import kotlinx.coroutines.Deferred

internal class DesktopDockMainExitCodeClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x1(
  private val httpClientApi: Deferred<HttpClientApi>,
) : suspend () -> HttpClient {
  override suspend fun invoke(): HttpClient = httpClientApi.await().httpClient()
}
