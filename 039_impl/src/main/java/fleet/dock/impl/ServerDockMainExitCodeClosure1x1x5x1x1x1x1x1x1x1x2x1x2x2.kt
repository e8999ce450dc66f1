/*
 * Suspend supplier that asks the held HttpClientApi for its HttpClient on each call.
 */
package fleet.dock.impl

import fleet.net.HttpClientApi
import io.ktor.client.HttpClient

internal class ServerDockMainExitCodeClosure1x1x5x1x1x1x1x1x1x1x2x1x2x2(private val httpClientApi: HttpClientApi) : suspend () -> HttpClient {
  override suspend fun invoke(): HttpClient = httpClientApi.httpClient()
}
