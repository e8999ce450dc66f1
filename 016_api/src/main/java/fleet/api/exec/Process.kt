/*
 * Wraps a running process as an awaitable exit status plus channels for stdin, stdout, stderr and
 * control commands. Termination and killing are requests sent over the control channel, and use
 * sends a kill and closes every stream once its block ends.
 */
package fleet.api.exec

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.rpc.core.Blob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.coroutineScope

data class Process(
  val processId: Int,
  val exitStatus: Deferred<ExitStatus>,
  val stdin: SendChannel<Blob>,
  val stdout: ReceiveChannel<Blob>,
  val stderr: ReceiveChannel<Blob>,
  val control: SendChannel<ProcessCommand>,
) {
  suspend fun wait(): ExitStatus = exitStatus.await()

  suspend fun terminate() {
    control.send(ProcessCommand.Terminate)
  }

  suspend fun kill() {
    control.send(ProcessCommand.Kill)
  }

  /** Runs [block] with this process, then kills the process if it still runs and drops its remaining output. */
  suspend fun <T> use(block: suspend CoroutineScope.(Process) -> T): T =
    try {
      // coroutineScope waits for any coroutines the block launches before cleanup runs.
      coroutineScope { block(this@Process) }
    }
    finally {
      // trySend does not suspend, so cleanup proceeds even after cancellation.
      if (!exitStatus.isCompleted) control.trySend(ProcessCommand.Kill)
      stdin.close()
      stdout.cancel()
      stderr.cancel()
    }
}
