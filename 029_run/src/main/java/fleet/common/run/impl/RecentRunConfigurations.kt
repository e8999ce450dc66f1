/*
 * Links run configurations to the recent-run list. A setting caps how many recent entries are
 * kept, and link entities are looked up by either their recent entry or their configuration.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.Os
import fleet.common.run.api.RunConfigEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.kernel.change
import fleet.kernel.shared

/**
 * The default is 3. The setting can be stored locally or on the host, on all three listed systems.
 */
val RecentConfigurationsSize = SettingsKey<Int>(
  key = "run.recentConfigurationsSize",
  defaultValue = 3,
  locations = setOf(SettingsLocation.LOCAL, SettingsLocation.HOST),
  operatingSystems = setOf(Os.Linux, Os.Windows, Os.Macos)
)

val RecentRunConfigEntity.link: RecentRunConfigLinkEntity?
  get() = lookupOne(RecentRunConfigLinkEntity::recent, this)

/**
 * Finds the link that points at this configuration and deletes the recent entry it names, inside a
 * shared change. If there is no link or no recent entry, nothing is deleted.
 */
suspend fun RunConfigEntity.removeFromRecentRunConfigurations() {
  change {
    shared {
      recentLink?.recent?.let {
        delete(it)
      }
    }
  }
}

val RunConfigEntity.recentLink: RecentRunConfigLinkEntity?
  get() = lookupOne(RecentRunConfigLinkEntity::config, this)
