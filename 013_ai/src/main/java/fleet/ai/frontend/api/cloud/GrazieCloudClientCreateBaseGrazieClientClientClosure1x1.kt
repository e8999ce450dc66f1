/*
 * Sets the request, connect and socket timeouts of a Ktor HTTP timeout configuration to 60 seconds
 * each.
 */
package fleet.ai.frontend.api.cloud

import io.ktor.client.plugins.HttpTimeout

internal val GrazieCloudClientCreateBaseGrazieClientClientClosure1x1: HttpTimeout.HttpTimeoutCapabilityConfiguration.() -> Unit = {
  requestTimeoutMillis = 60_000
  connectTimeoutMillis = 60_000
  socketTimeoutMillis = 60_000
}
