package fleet.plugins.grazie.frontend.spellchecker

import kotlinx.coroutines.Job
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.withContext

/**
 * For internal use only
 */
internal object HunspellCoroutineCancellation {
  /**
   * Checks whether the job passed through [runWithCancellation] is cancelled.
   * @see runWithCancellation
   */
  fun isCurrentJobCancelled(): Boolean {
    // The thread-local is set only while runWithCancellation's block runs, so any call outside it
    // fails here.
    val job = CurrentThreadJob.get() ?: error("Should be called only under the HunspellCoroutineCancellation.runWithCancellation")
    return job.isCancelled
  }

  /**
   * This is a hack to pass jobs through thread's context
   */
  private val CurrentThreadJob: ThreadLocal<Job> = ThreadLocal()

  /**
   * Runs [block] with the current coroutine job available to [isCurrentJobCancelled]:
   *
   *```kotlin
   *try {
   *  runWithCancellation {
   *      // Nested sequential calls can check for cancellation through isCurrentJobCancelled
   *  }
   *} catch(e: CancellationException) { /* Handle */ }
   *
   *```
   *
   */
  suspend fun <ResultType> runWithCancellation(block: () -> ResultType): ResultType {
    // A job is required because isCurrentJobCancelled reads its cancelled state from the
    // thread-local.
    val job = currentCoroutineContext()[Job] ?: error("There is no job in the current coroutine context")

    // asContextElement installs the job on whatever thread resumes the coroutine and restores the
    // previous value when it leaves, so the block sees it across dispatches.
    return withContext(CurrentThreadJob.asContextElement(job)) {
      block()
    }
  }
}
