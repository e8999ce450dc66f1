/*
 * Links the captured recent entry to a task config in a shared change scope.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.kernel.shared

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x7x3x1(private val snapshotBasedConfig: RunTaskConfigEntity, private val recent: RecentRunConfigEntity) : (ChangeScope) -> Unit {
    override fun invoke(scope: ChangeScope) {
        scope.shared {
            // When the config no longer exists, nothing is linked and the recent entry stays as it
            // was.
            if (snapshotBasedConfig.exists()) {
                link(recent, snapshotBasedConfig)
            }
        }
    }
}
