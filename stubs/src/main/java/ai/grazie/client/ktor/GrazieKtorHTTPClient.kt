// Stand-in for the AI platform's HTTP client over Ktor.
package ai.grazie.client.ktor

import ai.grazie.client.common.SuspendableHTTPClient
import ai.grazie.model.cloud.HeaderCollection
import ai.grazie.utils.http.JsonKtorHTTPClient

class GrazieKtorHTTPClient(private val client: JsonKtorHTTPClient) : SuspendableHTTPClient {
  override suspend fun post(url: String, body: String, headers: HeaderCollection): String = client.post(url, body, headers)
  override suspend fun get(url: String, headers: HeaderCollection): String = client.get(url, headers)
}
