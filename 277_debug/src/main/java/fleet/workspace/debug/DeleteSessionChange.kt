/*
 * When invoked, deletes the given debug session entity inside a shared block of the supplied
 * change scope.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugSessionEntity
import fleet.kernel.shared

class DeleteSessionChange(private val debugSessionEntity: DebugSessionEntity) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope): Unit = with(scope) {
        shared {
            delete(debugSessionEntity)
        }
    }
}
