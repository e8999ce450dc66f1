/*
 * One-shot cancellation signal: the first terminate or kill call completes the shared deferred and
 * returns true; later calls return false.
 */
package fleet.git.common

import kotlinx.coroutines.CompletableDeferred

data class GitCancellationToken(val signal: CompletableDeferred<CancellationIntent> = CompletableDeferred()) {
  enum class CancellationIntent {
    TERMINATE, KILL
  }

  fun terminate(): Boolean = signal.complete(CancellationIntent.TERMINATE)

  fun kill(): Boolean = signal.complete(CancellationIntent.KILL)
}
