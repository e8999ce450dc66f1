/*
 * Creates a new run node in a shared change, titled after the run task and the child's port.
 */
package fleet.plugins.javacript.workspace

import fleet.common.run.api.RunNodeEntity
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.RunTask

internal class NodeDebugAttachChildrenNewNodeClosure2x1x1(private val runTask: RunTask, private val childProcess: NodeDebuggerChildProcess) : (SharedChangeScope) -> RunNodeEntity {
  override fun invoke(shared: SharedChangeScope): RunNodeEntity {
    // For example, task title "app" with port 9229 gives the title "app (:9229)".
    return shared.RunNodeEntity("${runTask.title} (:${childProcess.port})")
  }
}
