/*
 * Suspends until a reactive query produces a match that settles a recent run configuration,
 * choosing the query by snapshot kind. Document-based snapshots are matched through their group
 * name, and task-based ones through a query built from the snapshot.
 */
package fleet.workspace.run.impl

import fleet.api.exists
import fleet.common.fs.fsService
import fleet.common.run.impl.DocumentBasedRunConfigGroupEntity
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
    // Both branches end in first on matchesFlow, so invoke returns only after some match passes
    // the predicate.
    when (val snapshot = recent.snapshot) {
      is RunConfigSnapshot.DocumentBased ->
        queryOf(snapshot.groupName)
          .lookup(DocumentBasedRunConfigGroupEntity.groupNameAttr)
          .lookup(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x1)
          .filter(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x2(snapshot))
          .matchesFlow()
          .first(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x3(recent))
      is RunConfigSnapshot.TaskBased -> {
        query(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x4(snapshot))
          .map(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x5)
          .matchesFlow()
          .first { match ->
            if (snapshot is RunConfigSnapshot.Provided &&
              snapshot.fileAddress
                ?.let { fileAddress ->
                  fsService(fileAddress)?.let { fsApi ->
                    fsApi.exists(fileAddress.path) == false
                  }
                } == true
            ) {
              // the provided snapshot's file no longer exists
              change(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x6x2(recent))
              // Returning true ends the wait because the change has already run. A null address,
              // fsService or exists result makes the condition false, so control falls through.
              true
            }
            else if (snapshot.projectRootId != null && match.value == null) false
            else {
              // Only a Success from withMatch ends the wait, and any other result keeps
              // collecting. A null match value gets here only when projectRootId is null.
              withMatch(match, RecentRunConfigurationsWatchRecentsWithoutConfigClosure3x6x3(snapshot, recent)) is WithMatchResult.Success
            }
          }
      }
    }
  }
}
