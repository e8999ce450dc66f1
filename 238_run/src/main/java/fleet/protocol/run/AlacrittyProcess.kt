/*
 * Wraps a running terminal process: its pid, a channel of terminal updates, a control channel and
 * a deferred exit status. destroy asks for shutdown, then forces a kill; an atomic flag lets only
 * the first call act, and close runs it without waiting.
 */
package fleet.protocol.run

import fleet.api.ExitStatus
import fleet.util.AtomicRef
import fleet.util.trySendSuspending
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

data class AlacrittyProcess(
  val pid: Int,
  val terminalUpdates: ReceiveChannel<TerminalUpdate>,
  val control: SendChannel<AlacrittyControl>,
  val exitCode: Deferred<ExitStatus>,
  val meta: Map<String, String>
) : AutoCloseable {

  /**
   * Starts out set when pid is negative, so destroy does nothing for such a process.
   */
  private val wasDestroyed: AtomicRef<Boolean> = AtomicRef(pid < 0)

  suspend fun destroy(wait: Boolean) {
    if (!wasDestroyed.compareAndSet(false, true)) {
      return
    }

    val sent: Boolean = trySendSuspending(control, AlacrittyControl.Shutdown)
    if (!sent || !wait) {
      control.close()
      terminalUpdates.cancel()
      return
    }

    // Gives Shutdown up to 2000 ms; after the timeout, Kill is sent.
    withTimeoutOrNull(2000L) {
      awaitTermination()
    }

    trySendSuspending(control, AlacrittyControl.Kill)


    awaitTermination()

    control.close()
    terminalUpdates.cancel()
  }

  suspend fun awaitTermination(): ExitStatus {
    return exitCode.await()
  }

  fun isRunning(): Boolean {
    return exitCode.isActive
  }

  override fun close() {
    runBlocking {
      destroy(wait = false)
    }
  }
}
