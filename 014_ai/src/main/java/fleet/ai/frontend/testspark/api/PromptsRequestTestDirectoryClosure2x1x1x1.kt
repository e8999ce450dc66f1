package fleet.ai.frontend.testspark.api

import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.common.document.DocumentEntity
import fleet.util.UID

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient

// Asks the LLM for a test directory and appends the streamed answer to the builder.
internal class PromptsRequestTestDirectoryClosure2x1x1x1(
  private val document: DocumentEntity,
  private val session: UID,
  private val stringBuilder: StringBuilder,
) : suspend (SuspendableAPIGatewayClient) -> Unit {
  override suspend fun invoke(client: SuspendableAPIGatewayClient) {
    // Without a prompt the builder is left untouched, so the caller sees an empty answer.
    val prompt = testDirectoryPrompt(document) ?: return

    // The stream is fully collected before returning, so the builder is complete once invoke
    // finishes.
    client.callLLMWithFunctions(prompt, session, null)
      .collect(PromptsRequestTestDirectoryClosure2x1x1x1x1(stringBuilder))
  }
}
