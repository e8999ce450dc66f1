/*
 * Runs the caller's block against a FleetSshConnection built over the session flow, after linking
 * the block's scope to the connection job.
 */
package fleet.ssh.frontend.mina

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import org.apache.sshd.client.session.ClientSession

internal class FleetSshConnectionWithSshConnectionClosure2x2(
  private val block: suspend CoroutineScope.(FleetSshConnection) -> Unit,
  private val sessionFlow: MutableStateFlow<ClientSession?>,
) : suspend (CoroutineScope, Job) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, connectionJob: Job) {
    // cancelling the connection also cancels the user block
    connectionJob.invokeOnCompletion { cause ->
      if (cause is CancellationException) {
        // Only cancellation propagates here: a job that completes normally or fails with another
        // exception leaves the block's scope running.
        scope.cancel(cause)
      }
    }
    block(scope, FleetSshConnection(sessionFlow))
  }
}
