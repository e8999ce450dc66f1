package fleet.plugins.dotnet.workspace.runTasks.unitTests

import fleet.common.run.api.test.LocalTestId
import kotlinx.coroutines.channels.ReceiveChannel

// Cancels the channel once the block is done with it.
private inline fun <T, R> ReceiveChannel<T>.useReceive(block: (ReceiveChannel<T>) -> R): R {
  return try {
    block(this)
  } finally {
    // Runs on both normal return and exception, so the channel is cancelled even when the block
    // throws.
    cancel()
  }
}

/**
 * Turns an int into a test id by its decimal text, so 7 gives LocalTestId("7").
 */
internal val Int.testId: LocalTestId
  get() = LocalTestId(toString())
