/*
 * Deletes the captured recent run config entry inside a shared block of the given change scope.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.impl.RecentRunConfigEntity
import fleet.kernel.shared

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x7x2(private val recent: RecentRunConfigEntity) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
        scope.shared {
            delete(recent)
        }
    }
}
