/*
 * Wraps a child-listener job as a suspend function of CoroutineScope, capturing pid, port,
 * optional host, both concurrent child maps and the run task for a later start.
 */
package fleet.plugins.javacript.workspace

import fleet.common.run.api.RunNodeEntity
import fleet.common.topology.Host
import fleet.javascript.protocol.NodeDebuggerChildProcess
import fleet.protocol.run.RunTask
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

internal class NodeAttachLauncherLaunchChildListenerJobClosure2x1(
  private val pid: Int,
  private val theOnlyPort: Int,
  private val host: Host?,
  private val childNodes: ConcurrentHashMap<Int, RunNodeEntity>,
  private val runTask: RunTask,
  private val childInfos: ConcurrentHashMap<Int, NodeDebuggerChildProcess>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // The scope is unused; all six captured values go to childListener unchanged.
    childListener(pid, theOnlyPort, host, childNodes, runTask, childInfos)
  }
}
