/*
 * Forwards only the paths that exist on the given filesystem and passes them downstream unchanged;
 * existence is the only check made here.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.common.topology.Filesystem

import kotlinx.coroutines.flow.FlowCollector

public class UnixExecutableCollector(
  private val downstream: FlowCollector<ProtocolPath>,
  private val filesystem: Filesystem,
) : FlowCollector<ProtocolPath> {

  override suspend fun emit(value: ProtocolPath) {
    if (!filesystem.fs.exists(value)) {
      return
    }
    downstream.emit(value)
  }
}
