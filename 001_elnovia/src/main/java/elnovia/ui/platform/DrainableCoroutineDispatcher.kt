package elnovia.ui.platform

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext

/**
 * A dispatcher that only queues its work: the render loop runs what is queued when it calls
 * [drain], once a frame. [onDispatch] is told of each new piece of work (to wake the loop).
 * Coroutines started with [job] in their context are cancelled by [cancelAndJoin].
 */
class DrainableCoroutineDispatcher(private val onDispatch: () -> Unit = {}) : CoroutineDispatcher() {
  private val queue = ConcurrentLinkedQueue<Runnable>()
  val job: Job = Job()

  override fun dispatch(context: CoroutineContext, block: Runnable) {
    queue.add(block)
    onDispatch()
  }

  /** Runs the queued work, including work queued while draining. */
  fun drain() {
    while (true) {
      val next = queue.poll() ?: return
      next.run()
    }
  }

  /** Cancels the coroutines of [job] and runs what they queued while finishing. */
  suspend fun cancelAndJoin() {
    job.cancel()
    // The cancelled coroutines finish on this dispatcher, so their work is run here until they are done.
    while (!job.isCompleted) {
      drain()
      delay(1)
    }
    drain()
  }
}
