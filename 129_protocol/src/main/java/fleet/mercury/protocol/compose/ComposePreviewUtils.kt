/*
 * Rethrows a cancellation held in a Result, running the callback only the first time; successes
 * and other failures return unchanged.
 */
package fleet.mercury.protocol.compose

import java.util.concurrent.CancellationException

suspend fun <T> Result<T>.rethrowCancellationAnd(onCancellationProgressUpdate: suspend () -> Unit): Result<T> {
  exceptionOrNull()?.apply {
    // Checked first so an already wrapped cancellation skips the callback.
    if (this is AlreadyHandledCancellationException) {
      throw this
    }
    if (this is CancellationException) {
      onCancellationProgressUpdate()
      throw AlreadyHandledCancellationException(this)
    }
  }
  return this
}
