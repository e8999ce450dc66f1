// Stand-in for the AI platform's authentication headers.
package ai.grazie.client.common.auth.v5

import ai.grazie.client.common.model.RequestOptions
import ai.grazie.model.auth.GrazieAgent
import ai.grazie.model.cloud.HeaderCollection

class V5Headers(val headers: HeaderCollection) {
  companion object {
    /** The token and agent headers, plus the request's own; absent values give no header. */
    fun append(
      token: String?,
      originalUserToken: String?,
      originalApplicationToken: String?,
      originalServiceToken: String?,
      agent: GrazieAgent?,
      traceId: String?,
      quotaId: String?,
      options: RequestOptions,
    ): V5Headers {
      val pairs = listOfNotNull(
        token?.let { "Grazie-Authenticate-JWT" to it },
        originalUserToken?.let { "Grazie-Original-User-JWT" to it },
        originalApplicationToken?.let { "Grazie-Original-Application-JWT" to it },
        originalServiceToken?.let { "Grazie-Original-Service-JWT" to it },
        agent?.let { "Grazie-Agent" to "{\"name\":\"${it.name}\",\"version\":\"${it.version}\"}" },
        traceId?.let { "Grazie-Trace-Id" to it },
        quotaId?.let { "Grazie-Quota-Id" to it },
      )
      return V5Headers(HeaderCollection.of(*pairs.toTypedArray()) + options.headers)
    }
  }
}
