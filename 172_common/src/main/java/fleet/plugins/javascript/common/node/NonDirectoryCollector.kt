/*
 * Forwards only paths that have file attributes and are not directories, looking the attributes up
 * on the host filesystem.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.common.topology.Host

import kotlinx.coroutines.flow.FlowCollector

public class NonDirectoryCollector(
  private val downstream: FlowCollector<ProtocolPath>,
  private val host: Host,
) : FlowCollector<ProtocolPath> {
  override suspend fun emit(value: ProtocolPath) {
    val fileAttributes = host.fs.fs.fileAttributesOrNull(value)
    // A null attribute lookup and a directory are both dropped without emitting anything.
    if (fileAttributes == null || fileAttributes.isDirectory) {
      return
    }
    downstream.emit(value)
  }
}
