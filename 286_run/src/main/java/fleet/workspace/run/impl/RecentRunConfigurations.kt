package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.exists
import fleet.api.FileDescriptor
import fleet.api.LocationInFile
import fleet.common.run.api.DocumentBasedRunConfigEntity
import fleet.common.run.api.ProvidedRunConfigEntity
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunTaskConfigEntity
import fleet.common.run.impl.RecentConfigurationsSize
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.RecentRunConfigLinkEntity
import fleet.common.run.impl.RunConfigSnapshot
import fleet.common.run.impl.recentLink
import fleet.common.settings.querySettingsKey
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.shared
import fleet.protocol.run.RunTask

internal fun SharedChangeScope.link(recent: RecentRunConfigEntity, config: RunConfigEntity): RecentRunConfigLinkEntity =
  RecentRunConfigLinkEntity.new {
    it[RecentRunConfigLinkEntity.RecentAttr] = recent
    it[RecentRunConfigLinkEntity.ConfigAttr] = config
  }

/** Links the recent entry to the config, or deletes the entry when another one already stands for that config. */
internal fun SharedChangeScope.linkOrDeleteRecent(recent: RecentRunConfigEntity, config: RunConfigEntity) {
  val other = config.recentLink?.recent
  if (other != null && other != recent) {
    recent.delete()
  }
  else if (other == null) {
    link(recent, config)
  }
}

internal fun RunConfigEntity.snapshot(runTask: RunTask): RunConfigSnapshot = when (this) {
  is DocumentBasedRunConfigEntity -> RunConfigSnapshot.DocumentBased(runTask, groupEntity.groupName)
  is ProvidedRunConfigEntity -> RunConfigSnapshot.Provided(
    runTask,
    sharedProjectRootEntity.id,
    navigationKey,
    groupEntity?.id,
    ((location as? LocationInFile)?.getFile() as? FileDescriptor.Address)?.fileAddress,
  )
  is RunTaskConfigEntity -> RunConfigSnapshot.Other(runTask, sharedProjectRootEntity?.id, navigationKey)
  else -> RunConfigSnapshot.Other(runTask, null, navigationKey)
}

/**
 * Puts the config first among the recent run configurations, keeping at most as many as the setting allows. The entries
 * are kept in the workspace's storage, so that the order outlasts a restart (the workers of RecentRunConfigsEntryPoint
 * link them again to the configurations as these come back).
 */
internal suspend fun addToRecentRunConfigs(config: RunConfigEntity, runTask: RunTask) {
  val snapshot = config.snapshot(runTask)
  val limit = querySettingsKey(RecentConfigurationsSize)
  change {
    shared {
      if (config.exists()) {
        config.recentLink?.recent?.delete()
        val order = (RecentRunConfigEntity.all().maxOfOrNull { it.order } ?: 0L) + 1
        val recent = RecentRunConfigEntity.new {
          it[RecentRunConfigEntity.SnapshotAttr] = snapshot
          it[RecentRunConfigEntity.OrderAttr] = order
          it[Durable.storageKeyAttr] = workspaceDbStorageKey
        }
        link(recent, config)
        RecentRunConfigEntity.all().sortedByDescending { it.order }.drop(maxOf(limit, 1)).forEach { it.delete() }
      }
    }
  }
}
