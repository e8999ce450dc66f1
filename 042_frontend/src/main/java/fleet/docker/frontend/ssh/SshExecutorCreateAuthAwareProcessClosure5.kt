package fleet.docker.frontend.ssh

import fleet.api.ExitStatus
import fleet.api.exec.Process
import fleet.rpc.core.Blob
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

internal class SshExecutorCreateAuthAwareProcessClosure5(private val cc: suspend CoroutineScope.(Process) -> Any?,
                                                         private val errorOutput: Channel<Blob>)
  : suspend (CoroutineScope) -> Any? {
  override suspend fun invoke(scope: CoroutineScope): Any? {
    val input = Channel<Blob>()
    val output = Channel<Blob>()
    val control = Channel<Change>()
    // The deferred is created already completed with exit code 127, so waiting returns at once.
    val exit = CompletableDeferred<ExitStatus>(ExitStatus.ExitCode(127))
    // Pid -1 marks a process with no real counterpart; only stderr carries data from the caller.
    val rpcProcess = Process(
      pid = -1,
      wait = exit,
      stdin = input,
      stdout = output,
      stderr = errorOutput,
      control = control
    )

    return cc(scope, rpcProcess)
  }
}
