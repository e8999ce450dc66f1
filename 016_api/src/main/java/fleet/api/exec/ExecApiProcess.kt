package fleet.api.exec

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel

/**
 * A process started through an [fleet.api.ExecApi], seen through its channels; [pid] is null when no process backs
 * them (a failed start, or output that only looks like a process's). [pty] tells whether it runs in a terminal.
 */
data class ExecApiProcess(
  val pid: Int?,
  val stdin: SendChannel<Blob>,
  val stdout: ReceiveChannel<Blob>,
  val stderr: ReceiveChannel<Blob>,
  val control: SendChannel<ProcessCommand>,
  val exitStatus: Deferred<ExitStatus>,
  val pty: Boolean = false,
) : AutoCloseable {
  /** Output alone, as of a process that already exited with code 0 and takes no input. */
  constructor(stdout: ReceiveChannel<Blob>, stderr: ReceiveChannel<Blob>) :
    this(null, closedChannel(), stdout, stderr, closedChannel(), CompletableDeferred(ExitStatus.ExitCode(0)), false)

  /** Completes with the exit status when the process ends. */
  val termination: Deferred<ExitStatus> get() = exitStatus

  val isRunning: Boolean
    @JvmName("isRunningNow") get() = !exitStatus.isCompleted

  fun isRunning(): Boolean = !exitStatus.isCompleted

  suspend fun waitFor(): ExitStatus = exitStatus.await()

  /** Asks the process to end; [force] kills it. Does nothing once it has ended. */
  fun destroy(force: Boolean = false) {
    if (exitStatus.isCompleted) return
    control.trySend(if (force) ProcessCommand.Kill else ProcessCommand.Terminate)
  }

  /** Ends the process if it still runs and closes its input. */
  override fun close() {
    destroy()
    stdin.close()
  }
}

private fun <T> closedChannel(): Channel<T> = Channel<T>().also { it.close() }
