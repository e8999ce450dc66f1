package fleet.workspace.run.impl

import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.link
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach

internal fun ContributionScope.recentRunConfigsEntryPoint() {
  worker(::watchRecentsWithoutConfig)
  worker(::watchSnapshotBasedConfigs)
}

/** Finds a config for every recent entry that has none linked, making one from its snapshot where the snapshot allows. */
internal suspend fun watchRecentsWithoutConfig() {
  RecentRunConfigEntity.each()
    .filter { recent -> recent.link == null }
    .launchOnEach(RecentRunConfigurationsWatchRecentsWithoutConfigClosure3())
}

/** Moves recent entries linked to a config made from their snapshot over to a real config once one appears. */
internal suspend fun watchSnapshotBasedConfigs() {
  RecentRunConfigEntity.each()
    .filter(RecentRunConfigurationsWatchSnapshotBasedConfigsClosure2)
    .filter(RecentRunConfigurationsWatchSnapshotBasedConfigsClosure3)
    .launchOnEach(RecentRunConfigurationsWatchSnapshotBasedConfigsClosure4())
}
