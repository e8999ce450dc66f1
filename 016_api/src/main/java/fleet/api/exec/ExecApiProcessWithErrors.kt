package fleet.api.exec

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Output alone, as of a process that already exited: with code 0, or with [ExitStatus.Other] when [errors] holds an error.
 */
fun ExecApiProcess(stdout: ReceiveChannel<Blob>, errors: ReceiveChannel<Throwable>): ExecApiProcess {
  val failed = errors.tryReceive().getOrNull() != null
  return ExecApiProcess(
    null,
    Channel<Blob>().also { it.close() },
    stdout,
    Channel<Blob>().also { it.close() },
    Channel<ProcessCommand>().also { it.close() },
    CompletableDeferred(if (failed) ExitStatus.Other else ExitStatus.ExitCode(0)),
    false,
  )
}
