/*
 * Lists the most recent run configurations, capped by a user setting.
 */
package fleet.frontend.run.impl.config

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.impl.RecentRunConfigLinkEntity
import fleet.common.run.impl.RecentConfigurationsSize
import fleet.common.settings.querySettingsKey

/**
 * Higher order values come first, so a limit of 3 keeps the three links with the largest order.
 */
fun recentRunConfigs(): List<RunConfigEntity> {
  val recentConfigsLimit = querySettingsKey(RecentConfigurationsSize).toInt()

  return RecentRunConfigLinkEntity.all().sortedByDescending { it.recent.order } .take(recentConfigsLimit).map { it.config }
}
