/*
 * Builds a Process with id -1, fresh rendezvous channels for stdin, stdout and control, and the
 * given errorOutput as stderr, then returns cc's result for it in the given scope.
 */
package fleet.docker.frontend.ssh

import fleet.api.ExitStatus
import fleet.api.ProcessCommand
import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class SshExecutorCreateAuthAwareProcessClosure5<T>(private val cc: suspend CoroutineScope.(Process) -> T,
                                                         private val errorOutput: Channel<Blob>)
  : suspend (CoroutineScope) -> T {
  override suspend fun invoke(scope: CoroutineScope): T {
    val input = Channel<Blob>()
    val output = Channel<Blob>()
    val control = Channel<ProcessCommand>()
    // Created already completed with exit code 127, so awaiting exitStatus returns at once.
    val exit = CompletableDeferred<ExitStatus>(ExitStatus.ExitCode(127))
    val rpcProcess = Process(
      processId = -1,
      exitStatus = exit,
      stdin = input,
      stdout = output,
      stderr = errorOutput,
      control = control
    )

    return cc(scope, rpcProcess)
  }
}
