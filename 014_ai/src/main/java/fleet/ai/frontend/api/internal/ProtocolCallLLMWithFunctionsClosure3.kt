/*
 * For each event, logs function calls against the session id. It then appends the event to two
 * shared builders.
 */
package fleet.ai.frontend.api.internal

import fleet.common.log
import fleet.util.UID

internal class ProtocolCallLLMWithFunctionsClosure3(
  private val sessionId: UID,
  private val response: StringBuilder,
  private val responseText: StringBuilder
) : suspend (AiStreamEvent) -> Unit {
  override suspend fun invoke(value: AiStreamEvent) {
    if (value is AiStreamEvent.AiFunctionEvent.AiFunctionCall) {
      AiReports.aiFunctionCallEvent.log(sessionId.toString(), value.function.name)
    }
    // The response builder gets the event's toString form and responseText gets asString().
    // Closure4 counts tokens on the first builder and reports the second.
    response.append(value)
    responseText.append(value.asString())
  }
}
