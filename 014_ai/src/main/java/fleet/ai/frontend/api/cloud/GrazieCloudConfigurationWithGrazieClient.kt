package fleet.ai.frontend.api.cloud

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient

/**
 * [withGrazieClient] called on the configuration it connects with.
 */
@JvmName("withGrazieClientOf")
suspend fun <T> GrazieCloudConfiguration.withGrazieClient(body: suspend (SuspendableAPIGatewayClient) -> T): T =
  withGrazieClient(this, body)
