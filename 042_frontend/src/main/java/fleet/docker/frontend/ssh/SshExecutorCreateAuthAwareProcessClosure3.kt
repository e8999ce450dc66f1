/*
 * Starts a saga in the executor's plugin scope that runs withAuthFlow over the process's control,
 * stdin and stdout, then waits for the process to exit. Inside the auth flow, one coroutine is
 * launched with err and the process, and another collects the auth flow's stdout into out. The
 * caller's cc then receives a copy of the process whose exitStatus comes from the saga result and
 * whose stdout and stderr are these two channels.
 */
package fleet.docker.frontend.ssh

import com.jetbrains.rhizomedb.Entity
import fleet.api.exec.Process
import fleet.authentication.withAuthFlow
import fleet.frontend.layout.lastFocusedWindow
import fleet.kernel.saga
import fleet.rpc.core.Blob
import fleet.util.channels.use
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

// Routes the process output through the auth flow and hands a copy with the forwarded streams to cc.
internal class SshExecutorCreateAuthAwareProcessClosure3<T>(private val executor: SshExecutor,
                                                         private val executable: String,
                                                         private val arguments: List<String>,
                                                         private val cc: suspend CoroutineScope.(Process) -> T)
  : suspend (CoroutineScope, Process) -> T {
  override suspend fun invoke(scope: CoroutineScope, process: Process): T {
    // Sends to err suspend once its default buffer is full, while out never suspends its sender.
    val err = Channel<Blob>(Channel.BUFFERED)
    val out = Channel<Blob>(Channel.UNLIMITED)
    val handleOutputExit = saga(executor.pluginScope, *emptyArray<Entity>(), name = "handle $executable $arguments output") {
      // With no window on the executor, the last focused window is used.
      withAuthFlow(executor.authHelper, executor.window ?: lastFocusedWindow(), process.control, process.stdin, process.stdout) { resultStdout ->
        coroutineScope {
          launch(block = SshExecutorCreateAuthAwareProcessExitStatusClosure3x1x1x1x1(err, process))
          launch { out.use { resultStdout.consumeAsFlow().collect(SshExecutorCreateAuthAwareProcessExitStatusClosure3x1x1x1x2x1x1(out)) } }
        }
      }
      // The saga's value is the exit status returned here.
      process.wait()
    }
    val authAwareProcess = process.copy(
      exitStatus = executor.pluginScope.async { handleOutputExit.await().getOrThrow() },
      stdout = out,
      stderr = err
    )
    // cc gets the copy, not the original process.
    return cc(scope, authAwareProcess)
  }

}
