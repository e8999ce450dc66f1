package fleet.workspace.python

import com.jetbrains.rhizomedb.entity
import fleet.common.debug.DebugSessionEntity
import fleet.workspace.debug.SessionInfoEntity

// Looks up the session info attached to the debug session
internal class PythonLauncherLaunchClosure2x1x1(
    private val debugSessionEntity: DebugSessionEntity
) : () -> SessionInfoEntity? {
    /**
     * Returns null when no SessionInfoEntity has its session attribute pointing at this debug
     * session.
     */
    override fun invoke(): SessionInfoEntity? =
        entity(SessionInfoEntity.sessionEntityAttr, debugSessionEntity)
}
