/*
 * On each event, reports the milliseconds elapsed since the start mark as the response start.
 * Nothing is reported when no reporter is given.
 */
package fleet.ai.frontend.api.internal

import fleet.util.UID

import kotlin.time.TimeSource

internal class ProtocolCallLLMWithFunctionsClosure2(
  private val reporter: AiReports.AiReporter?,
  private val sessionId: UID,
  private val start: TimeSource.Monotonic.ValueTimeMark
) : suspend (AiStreamEvent) -> Unit {
  override suspend fun invoke(value: AiStreamEvent) {
    reporter?.logResponseStart(sessionId, start.elapsedNow().inWholeMilliseconds)
  }
}
