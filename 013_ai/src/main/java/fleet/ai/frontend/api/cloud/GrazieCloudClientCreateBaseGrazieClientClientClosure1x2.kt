/*
 * Builds a Ktor default-request block that appends every entry of defaultHeaders to the request
 * headers.
 */
package fleet.ai.frontend.api.cloud

import io.ktor.client.plugins.DefaultRequest
import io.ktor.util.StringValues

internal fun GrazieCloudClientCreateBaseGrazieClientClientClosure1x2(defaultHeaders: StringValues): DefaultRequest.DefaultRequestBuilder.() -> Unit = {
  headers.appendAll(defaultHeaders)
}
