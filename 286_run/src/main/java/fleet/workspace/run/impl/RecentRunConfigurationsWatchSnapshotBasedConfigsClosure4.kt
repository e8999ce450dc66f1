package fleet.workspace.run.impl

import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RunConfigSnapshot
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.CoroutineScope

// Watches for a real config matching the recent's snapshot and relinks the recent to it
internal class RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4 : suspend (CoroutineScope, RecentRunConfigEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, recent: RecentRunConfigEntity) {
    when (val snapshot = recent.snapshot) {
      is RunConfigSnapshot.Provided ->
        each<ProvidedRunConfigEntity>()
          .filter(RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x1(snapshot))
          .launchOnEach(RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x2(recent))
      is RunConfigSnapshot.Other ->
        each<RunTaskConfigEntity>()
          .filter(RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x3(snapshot))
          .launchOnEach(RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4x4(recent))
      is RunConfigSnapshot.DocumentBased -> Unit
    }
  }
}
