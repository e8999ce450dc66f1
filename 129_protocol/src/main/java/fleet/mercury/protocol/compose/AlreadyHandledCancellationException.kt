package fleet.mercury.protocol.compose

import java.util.concurrent.CancellationException

/**
 * A cancellation whose progress update was already sent; outer handlers rethrow it as is.
 */
class AlreadyHandledCancellationException(cause: CancellationException) : CancellationException(cause.message) {
  init {
    initCause(cause)
  }
}
