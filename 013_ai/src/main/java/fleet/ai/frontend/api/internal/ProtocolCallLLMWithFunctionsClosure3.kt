/*
 * Handles each event of a response stream. On the first event it reports how long the response
 * took to start, measured from the start mark. It logs each function call by name together with
 * the session id. It appends every event to two builders: its toString form goes to one and its
 * asString text to the other.
 */
package fleet.ai.frontend.api.internal

import fleet.common.log
import fleet.util.UID

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeSource

internal class ProtocolCallLLMWithFunctionsClosure3(private val first: AtomicReference<Boolean?>,
                                                    private val reporter: AiReports.AiReporter?,
                                                    private val sessionId: UID,
                                                    private val start: TimeSource.Monotonic.ValueTimeMark,
                                                    private val response: StringBuilder,
                                                    private val responseText: StringBuilder) : suspend (AiStreamEvent) -> Unit {
  override suspend fun invoke(value: AiStreamEvent) {
    // the first event marks the start of the response
    if (first.get() == true) {
      reporter?.logResponseStart(sessionId, start.elapsedNow().inWholeMilliseconds)
      first.set(false)
    }
    if (value is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*>) {
      log(AiReports.aiFunctionCallEvent, sessionId.toString(), value.function.name)
    }
    response.append(value)
    responseText.append(value.asString())
  }
}
