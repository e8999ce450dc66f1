/*
 * Marks a run node as stopped within a shared change, and skips the write when the entity no
 * longer exists in the database.
 */
package fleet.plugins.dap.workspace

import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.RunNodeStatus
import fleet.kernel.SharedChangeScope

internal class DapClientNewDapClientStopRunNodeEntityClosure2x1(
    private val runNodeEntity: RunNodeEntity,
) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        if (runNodeEntity.exists()) {
            runNodeEntity.status = RunNodeStatus.STOPPED
        }
    }
}
