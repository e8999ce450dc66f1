/*
 * Follows a recent entry's linked config to the composition that holds it, and accepts only if
 * that composition's owner is itself a RecentRunConfigEntity. A missing link, config or
 * composition yields false.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.run.impl.ConfigurationComposition
import fleet.common.run.impl.RecentRunConfigEntity
import fleet.common.run.impl.link

internal object RecentRunConfigurationsWatchSnapshotBasedConfigsClosure3 : Function1<RecentRunConfigEntity, Boolean> {
  override fun invoke(recent: RecentRunConfigEntity): Boolean =
    recent.link?.config?.let { runConfig ->
      ConfigurationComposition.runConfigurationAttr.entityOnNonUniqueAttribute(runConfig)
    }?.owner is RecentRunConfigEntity
}
