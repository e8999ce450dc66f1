/*
 * Watches a remote process by polling its info. Once the process ends, it marks the run node
 * STOPPED, posts a termination notice to the output channel and sets the shared terminated flag.
 */
package fleet.plugins.javacript.workspace

import fleet.api.ProcessStatus
import fleet.api.RemoteProcess
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.common.topology.Host
import fleet.kernel.change
import fleet.rpc.core.Blob
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay

internal class NodeAttachLauncherLaunchProcessWatcherClosure2x1(
  private val host: Host,
  private val pid: Int,
  private val outputChannel: Channel<Blob>,
  private val execName: String,
  private val terminated: AtomicReference<Boolean?>,
  private val entity: RunNodeEntity
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Poll every 500 ms until the process is gone, stopped or dead
    var info: RemoteProcess?
    do {
      // The delay comes first, so the first check is 500 ms after start; a cancelled job stops
      // here.
      delay(500L)
      info = host.exec.getProcessInfo(pid)
    } while (info != null && info.status != ProcessStatus.Stop && info.status != ProcessStatus.Dead)

    change {
      entity.status = RunNodeStatus.STOPPED
    }

    outputChannel.send(Blob("$execName #$pid terminated\r\n".encodeToByteArray()))
    // Set after the send, so a reader seeing true knows the notice was already sent.
    terminated.set(true)
  }
}
