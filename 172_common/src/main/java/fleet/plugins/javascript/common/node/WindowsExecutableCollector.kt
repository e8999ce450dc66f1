/*
 * Forwards only the paths that exist on the host's filesystem and drops the rest; unlike the Unix
 * variant, it reaches the filesystem through the host.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.api.exists
import fleet.common.topology.Host

import kotlinx.coroutines.flow.FlowCollector

public class WindowsExecutableCollector(
  private val downstream: FlowCollector<ProtocolPath>,
  private val host: Host,
) : FlowCollector<ProtocolPath> {

  override suspend fun emit(value: ProtocolPath) {
    if (!host.fs.fs.exists(value)) {
      return
    }
    downstream.emit(value)
  }
}
