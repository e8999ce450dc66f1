/*
 * Treats a session as obsolete once its parent's status is terminal.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugSessionEntity

class ObsoleteSessionCheck(private val debugSessionEntity: DebugSessionEntity) : () -> Boolean {
    override fun invoke(): Boolean = debugSessionEntity.parent.status.terminal
}
