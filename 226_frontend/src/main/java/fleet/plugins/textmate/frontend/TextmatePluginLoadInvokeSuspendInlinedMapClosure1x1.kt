/*
 * Turns a stream of file system events into a stream of directory listings, emitting a fresh
 * listing of one path on the given host after every event.
 */
package fleet.plugins.textmate.frontend

import fleet.api.FsEvent
import fleet.api.ProtocolPath
import fleet.common.topology.Host

import java.nio.file.Path

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TextmatePluginLoadInvokeSuspendInlinedMapClosure1x1(private val flow: Flow<FsEvent>, private val host: Host, private val path: ProtocolPath) : Flow<List<Path>> {
  override suspend fun collect(collector: FlowCollector<List<Path>>) {
    // Every file system event re-lists the watched directory
    flow.collect {
      val xs = host.fs.fs.listDir(path)
      collector.emit(xs)
    }
  }
}
