/*
 * Filters a stream of path strings, forwarding to the downstream collector only those that the
 * host's operating system treats as absolute.
 */
package fleet.plugins.javascript.common.node

import fleet.api.ProtocolPath
import fleet.common.topology.Host

import kotlinx.coroutines.flow.FlowCollector

public class AbsolutePathCollector(
  private val downstream: FlowCollector<String>,
  private val host: Host,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    if (ProtocolPath.isAbsolutePath(value, host.os)) {
      downstream.emit(value)
    }
  }
}
