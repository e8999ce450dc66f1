package fleet.aiCompletion.frontend

import ai.grazie.model.task.data.TaskStreamData
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.TimeSource

internal class AiCompletionGrazieTaskProviderDefaultImplsClosure3x2(
  val firstTime: AtomicReference<Long?>,
  val requestStart: TimeSource.Monotonic.ValueTimeMark,
) : suspend (TaskStreamData) -> Unit {
  // Records the time until the first streamed chunk arrives, only once
  override suspend fun invoke(data: TaskStreamData) {
    // Stores the milliseconds elapsed since the request started. Once a value is set, later chunks
    // skip the set and leave it unchanged.
    if (firstTime.get() == null) firstTime.set(requestStart.elapsedNow().inWholeMilliseconds)
  }
}
