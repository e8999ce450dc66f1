/*
 * Suspends until a recent run configuration entry is resolved. Document-based snapshots query from
 * the group name and end on the first match the x4 predicate accepts. Task-based snapshots end in
 * one of two ways. Either the entry's file is known to be missing and the entry is dropped, or a
 * task configuration is created for the match and recorded in a change. Flow.first keeps
 * collecting while its predicate returns false.
 */
package fleet.workspace.run.impl

import fleet.api.exists
import fleet.common.fs.fsService
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot
import fleet.kernel.change
import fleet.kernel.rete.WithMatchResult
import fleet.kernel.rete.filter
import fleet.kernel.rete.lookup
import fleet.kernel.rete.map
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import fleet.kernel.rete.queryOf
import fleet.kernel.rete.withMatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal class RecentRunConfigurationsWatchRecentsWithoutConfigClosure3 : suspend (CoroutineScope, RecentRunConfigEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, recent: RecentRunConfigEntity) {
    when (val snapshot = recent.snapshot) {
      is RunConfigSnapshot.DocumentBased -> {
        queryOf(snapshot.groupName)
          .lookup(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x1)
          .lookup(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x2)
          .filter(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x3(snapshot))
          .matchesFlow()
          .first(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x4(recent))
      }
      is RunConfigSnapshot.TaskBased -> {
        query(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x5(snapshot))
          .map(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x6)
          .matchesFlow()
          .first { match ->
            if (snapshot is RunConfigSnapshot.Provided) {
              val fileAddress = snapshot.fileAddress
              // Null when there is no file address or no filesystem service, so the existence
              // check is skipped rather than treated as missing.
              val fileExists = fileAddress?.fsService()?.exists(fileAddress.path)
              // only a definite "does not exist" drops the recent entry
              if (fileExists == false) {
                change(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x7x2(recent))
                return@first true
              }
            }
            // A snapshot tied to a project root keeps waiting until the match carries a value; one
            // without a root goes on with a null value.
            if (snapshot.projectRootId != null && match.value == null) {
              return@first false
            }
            // Only a Success result ends the wait; any other result returns false, so creation is
            // tried again on the next match.
            match.withMatch { projectRoot ->
              val snapshotConfig = getOrCreateRunTaskConfiguration(
                  snapshot.runTask,
                  projectRoot, recent, snapshot.navigationKey
              )
              change(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x7x3x1(snapshotConfig, recent))
            } is WithMatchResult.Success
          }
      }
    }
  }

}
