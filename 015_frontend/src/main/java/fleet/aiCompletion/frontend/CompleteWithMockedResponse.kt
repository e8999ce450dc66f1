/*
 * Runs a provider completion with `mockedResponse` added to its data under MockedResponse. When
 * `mockedResponse` is null, nothing is added and the provider receives the given data as it is.
 */
package fleet.aiCompletion.frontend

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient

import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.OpenMap
import fleet.util.openmap.plus

suspend fun completeWithMockedResponse(
  provider: AiCompletionProvider,
  dataContext: BoundedOpenMap<AiCompletionData, Any>,
  mockedResponse: String?,
  client: SuspendableAPIGatewayClient,
): AiCompletionSuggestion? {
  val map: BoundedOpenMap<AiCompletionData, Any> =
    OpenMap {
      if (mockedResponse != null) {
        set(AiCompletionData.MockedResponse, mockedResponse)
      }
    }
  val merged = dataContext + map
  return provider.complete(client, merged)
}
