/*
 * Forwards the filesystem events from watching one address's path into the given collector.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.watch
import fleet.common.topology.Filesystem
import fleet.rpc.client.durable
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class AndroidFilesFlow(private val fs: Filesystem, private val address: FileAddress) {
  /**
   * Suspends until the watch flow ends, since emitAll collects it in the caller's coroutine.
   */
  suspend operator fun invoke(collector: FlowCollector<FsEvent>) {
    collector.emitAll(
      durable {
        fs.watch.watch(address.path)
      }
    )
  }
}
