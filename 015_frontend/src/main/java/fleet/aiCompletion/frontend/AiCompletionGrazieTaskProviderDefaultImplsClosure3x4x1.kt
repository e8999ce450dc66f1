/*
 * Reports one finished completion request to AiReports, logging prompt size, time to first chunk,
 * response length and total elapsed time. The first-chunk time is read from the shared firstTime
 * reference, which the streaming callback fills in.
 */
package fleet.aiCompletion.frontend

import fleet.ai.frontend.api.internal.AiReports
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope

internal class AiCompletionGrazieTaskProviderDefaultImplsClosure3x4x1(
  val requestStart: TimeSource.Monotonic.ValueTimeMark,
  val reported: AiReports.AiCompletion,
  val uid: UID,
  val firstTime: AtomicReference<Long?>,
  val responseText: String,
  val paramsJsonDelegate: Lazy<String>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Total time is measured when this runs, not when streaming ended.
    val totalTime = requestStart.elapsedNow().inWholeMilliseconds
    // Reading the lazy value builds the parameter JSON if it was not built yet.
    reported.logPromptSent(uid, paramsJsonDelegate.value.length)
    // If no chunk set firstTime, 0 is logged as the first-response time.
    reported.logResponseStart(uid, firstTime.get() ?: 0L)
    reported.logResponseReceived(uid, responseText.length, totalTime)
  }
}
