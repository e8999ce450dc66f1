package fleet.util

import kotlinx.coroutines.Job
import kotlin.coroutines.cancellation.CancellationException

/** Lets long computations that do not suspend see that their job was cancelled. */
fun interface CancellationToken {
  /** Throws [CancellationException] when cancelled. */
  fun checkCancelled()

  companion object {
    val NonCancellable: CancellationToken = CancellationToken { }
  }
}

/** A token cancelled when [job] is. */
fun cancellationToken(job: Job): CancellationToken = CancellationToken {
  if (job.isCancelled) throw CancellationException("job was cancelled")
}

@JvmName("jobCancellationToken")
fun Job.cancellationToken(): CancellationToken = cancellationToken(this)
