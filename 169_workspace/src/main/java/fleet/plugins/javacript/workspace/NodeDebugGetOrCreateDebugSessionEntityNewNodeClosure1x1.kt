/*
 * Creates a new run node in a shared change, titled with the existing node's title plus the
 * debugger port, so "server" with port 9230 gives "server (:9230)".
 */
package fleet.plugins.javacript.workspace

import fleet.common.run.api.RunNodeEntity
import fleet.javascript.protocol.NodeDebuggerOptions
import fleet.kernel.SharedChangeScope

internal class NodeDebugGetOrCreateDebugSessionEntityNewNodeClosure1x1(private val node: RunNodeEntity, private val debuggerAddress: NodeDebuggerOptions) : (SharedChangeScope) -> RunNodeEntity {
  override fun invoke(shared: SharedChangeScope): RunNodeEntity {
    return shared.RunNodeEntity("${node.title} (:${debuggerAddress.port})")
  }
}
