/*
 * Detaches from a process: it optionally posts a notice, applies an entity change, cancels the
 * watcher, then closes the output channel.
 */
package fleet.plugins.javacript.workspace

import fleet.common.run.api.RunNodeEntity
import fleet.kernel.change
import fleet.rpc.core.Blob
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.channels.Channel

internal class NodeAttachLauncherLaunchClosure2x2(
  private val terminated: AtomicReference<Boolean?>,
  private val outputChannel: Channel<Blob>,
  private val execName: String,
  private val pid: Int,
  private val processWatcher: Deferred<*>?,
  private val entity: RunNodeEntity
) : suspend () -> Unit {
  override suspend fun invoke() {
    // A null flag counts as not terminated; only true skips the notice.
    if (terminated.get() != true) {
      outputChannel.send(Blob("Disconnected from $execName #$pid\r\n".encodeToByteArray()))
    }

    change(NodeAttachLauncherLaunchClosure2x2x1(entity))

    processWatcher?.cancel()
    // Closed last because a send after close throws.
    outputChannel.close()
  }
}
