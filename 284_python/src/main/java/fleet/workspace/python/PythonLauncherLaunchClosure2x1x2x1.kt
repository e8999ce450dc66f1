/*
 * Holds a debug session entity and, when called, returns that session's parent run node.
 */
package fleet.workspace.python

import fleet.common.debug.DebugSessionEntity
import fleet.common.run.api.RunNodeEntity

internal class PythonLauncherLaunchClosure2x1x2x1(
    private val debugSessionEntity: DebugSessionEntity
) : () -> RunNodeEntity {
    override fun invoke(): RunNodeEntity = debugSessionEntity.parent
}
