/*
 * Waits for a cloud configuration, then runs an LLM call with that configuration and its client,
 * and joins every streamed message event into one string, returned as a kotlin.Result.
 */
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

internal suspend fun requestLlmSync(
  prompt: Prompt,
  sessionId: UID? = null,
  reporter: AiReports.AiReporter? = null,
): kotlin.Result<String> {
  // Holds the request back until the configuration lookup gives a non-null value.
  val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
  return catching {
    buildString {
      withActiveGrazieConfiguration(configuration) { _ ->
        withGrazieClient(configuration) { client ->
          callLLMWithFunctions(client, prompt, sessionId, reporter)
        }.collect { event ->
          when (event) {
            is AiStreamEvent.AiMessage -> append(event.message)
            else -> {
              // Only AiMessage events are expected; any other event throws, which ends the stream
              // and throws away the text appended so far.
              error("Unexpected event $event")
            }
          }
        }
      }
    }
  }
}
