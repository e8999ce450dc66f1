/*
 * Deletes the captured recent entry inside a shared block of whichever ChangeScope invokes it.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.run.impl.RecentRunConfigEntity
import fleet.kernel.shared

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x6x2(private val recent: RecentRunConfigEntity) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.shared { delete(recent) }
  }
}
