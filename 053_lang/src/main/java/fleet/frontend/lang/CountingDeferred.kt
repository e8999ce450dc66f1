package fleet.frontend.lang

import fleet.util.AtomicRef
import fleet.util.CancellationToken
import fleet.util.cancellationToken
import fleet.util.getAndIncrement
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.job
import java.util.concurrent.CancellationException

/**
 * Shares one main computation among several callers and cancels it once every caller that queried
 * it has been cancelled.
 */
private class CountingDeferred<T>(
  val coroutineScope: CoroutineScope,
  mainComputation: suspend (CancellationToken) -> T,
) {

  val mainProcess: Deferred<T> = coroutineScope.async {
    val token = coroutineContext.job.cancellationToken()
    mainComputation(token)
  }

  // 0 = not started
  // >0 = active
  // <0 = cancelled
  val counter: AtomicRef<Int> = AtomicRef(0)

  /**
   * Returns the result without computing it, or null.
   * Null can be returned on cancellation even if the result is not null.
   *
   * [mainProcess] must already contain the result for this function to return a result
   */
  fun getCompleted(): T? =
    if (mainProcess.isCompleted && !mainProcess.isCancelled) {
      mainProcess.getCompleted()
    }
    else null

  /**
   * Requests the result to be computed if not already computed
   *
   * Returns null if the request can't be started since it was cancelled earlier
   * Otherwise returns the result
   */
  fun queryAsync(job: Job): Deferred<T>? {
    if (mainProcess.isCompleted && !mainProcess.isCancelled) {
      return mainProcess
    }
    // Counts this caller as a waiter; a negative value means the computation was already given up,
    // so no new waiter may join.
    val initialCounter = counter.getAndUpdate { if (it < 0) it else it + 1 }
    if (initialCounter < 0) {
      return null
    }
    val result = CoroutineScope(coroutineScope.coroutineContext + job).async {
      /* the scope must be a child of a caller scope,
        so that the job won't run if the caller is cancelled */
      mainProcess.await()
    }.apply {
      invokeOnCompletion { e ->
        if (e is CancellationException) {
          // The last cancelled waiter moves the counter from 1 to -1, so later queries return null
          // instead of reviving it.
          val counterBefore = counter.getAndUpdate { if (it == 1) -1 else it - 1 }
          require(counterBefore > 0)
          // Cancels the shared computation only when no other waiters remain.
          if (counterBefore <= 1) {
            mainProcess.cancel(e)
          }
        }
      }
    }
    return result
  }
}
