/*
 * Runs a postprocessor over a started process while a watcher coroutine waits on the cancellation
 * token and stops the process once the token is signalled. The watcher is launched in the given
 * scope before postproc starts. postproc gets the process's stdin, stdout and stderr channels plus
 * the process, and its result becomes the result of invoke.
 */
package fleet.git.common

import fleet.api.exec.Process
import fleet.rpc.core.Blob
import fleet.util.async.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch

internal class GitBinaryExecRawClosure4<T>(
  private val cancellationToken: GitCancellationToken,
  private val postproc: suspend (stdin: SendChannel<Blob>,
                                 stdout: ReceiveChannel<Blob>,
                                 stderr: ReceiveChannel<Blob>,
                                 call: Process
  ) -> T
) : suspend (CoroutineScope, Process) -> T {
  override suspend fun invoke(scope: CoroutineScope, call: Process): T =
    // Stops the process as requested once the cancellation token is signalled
    scope.launch {
      // await suspends until a signal arrives; TERMINATE calls terminate and KILL calls kill.
      when (cancellationToken.signal.await()) {
        GitCancellationToken.CancellationIntent.TERMINATE -> call.terminate()
        GitCancellationToken.CancellationIntent.KILL -> call.kill()
      }
    }.use {
      postproc(call.stdin, call.stdout, call.stderr, call)
    }
}
