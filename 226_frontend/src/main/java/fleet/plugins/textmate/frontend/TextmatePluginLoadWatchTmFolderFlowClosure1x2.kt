/*
 * Lists the tm directory on the given host and emits that listing to the collector, so each
 * collection of the flow it backs yields exactly one snapshot.
 */
package fleet.plugins.textmate.frontend

import fleet.api.ProtocolPath
import fleet.common.topology.Host

import java.nio.file.Path

import kotlinx.coroutines.flow.FlowCollector

internal class TextmatePluginLoadWatchTmFolderFlowClosure1x2(private val localhost: Host, private val tm: ProtocolPath) :
  suspend (FlowCollector<List<Path>>) -> Unit {
  override suspend fun invoke(
    collector: FlowCollector<List<Path>>,
  ) {
    val o: List<Path> = localhost.fs.fs.listDir(tm)
    collector.emit(o)
  }
}
