/*
 * Stops an earlier request before new work starts. It reads the previous scope without subscribing
 * to the cell. If that scope's job is still active, it cancels the job and suspends until it
 * finishes.
 */
package fleet.plugins.space.view

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.job

import elnovia.StateCell
import elnovia.readNonReactive

internal class AddAccountDialogSignInToSpaceViewClosure3x2x2x1(private val previousRequest: StateCell<CoroutineScope?>) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    // A null value means there was no earlier request.
    val previousCall = previousRequest.readNonReactive()
    // cancel the previous request if it is still running
    if (previousCall != null && previousCall.coroutineContext.job.isCompleted.not()) {
      previousCall.coroutineContext.job.cancelAndJoin()
    }
  }
}
