package fleet.ai.frontend.api

import fleet.ai.common.Prompt
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import fleet.kernel.waitForNotNull
import fleet.util.UID
import fleet.util.async.catching

/**
 * @param prompt A prompt for the LLM.
 * @return the collected response text, or the failure raised while requesting it.
 */
suspend fun requestLlmSync(
  prompt: Prompt,
  sessionId: UID? = null,
  reporter: AiReports.AiReporter? = null,
): kotlin.Result<String> {
  // Suspends until a cloud configuration is available
  val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }

  // Failures anywhere in the stream, including from the client or the collect, become a failed
  // result instead of propagating, except what catching itself rethrows.
  return catching {
    // Text accumulates across Content events in arrival order; other event kinds are dropped, so a
    // stream with no content yields an empty string.
    buildString {
      withActiveGrazieConfiguration(configuration) {
        // The call runs inside the active configuration scope so the client and the stream share
        // the same configuration.
        withGrazieClient(configuration) { client ->
          callLLMWithFunctions(client, prompt, sessionId, reporter)
        }.collect { event ->
          if (event is AiStreamEvent.Content) append(event.content)
        }
      }
    }
  }
}
