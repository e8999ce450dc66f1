/*
 * Restarts rendering on each emitted change. It cancels the previous render job, launches a new
 * one in the given scope, then waits until that render signals completion or ends, and pauses
 * briefly. The shared job reference lets the next emission cancel the current render.
 */
package fleet.mercury.workspace.compose

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class RenderRestartCollector(
  private val job: AtomicReference<Job?>,
  private val coroutineScope: CoroutineScope,
  private val block: suspend (restartCompletion: () -> Unit) -> Unit,
) : FlowCollector<Unit> {
  override suspend fun emit(value: Unit) {
    val frameRenderCompletion = CompletableDeferred<Unit>()
    job.get()?.cancel()
    job.set(this@RenderRestartCollector.coroutineScope.launch {
      try {
        block {
          frameRenderCompletion.complete(Unit)
        }
      } finally {
        // Completing here releases the waiting emit even when the block throws, is cancelled or
        // never calls the completion. A second complete has no effect.
        frameRenderCompletion.complete(Unit)
      }
    })
    frameRenderCompletion.await()
    // short pause before the next change is handled
    delay(100.milliseconds)
  }
}
