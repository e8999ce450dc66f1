/*
 * Lets a coroutine show a dialog and suspend until an answer arrives: awaitResult stores the state
 * and waits on a fresh deferred that onResult completes. The pending deferred is Compose state, so
 * readers of isAwaiting recompose when it changes.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CompletableDeferred

class DialogState<State : Any, Result : Any> {
  var state: State? = null
    private set
  private var onResult by mutableStateOf<CompletableDeferred<Result>?>(null)

  val isAwaiting
    get() = onResult != null

  suspend fun awaitResult(state: State): Result {
    this.state = state
    onResult = CompletableDeferred()
    val output = try {
      onResult!!.await()
    } finally {
      onResult = null
    }
    return output
  }

  fun onResult(result: Result): Boolean {
    // Throws if no awaitResult is pending, and returns false if the result was already completed.
    return onResult!!.complete(result)
  }
}
