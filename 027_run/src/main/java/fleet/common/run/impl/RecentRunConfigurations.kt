/*
 * Provides a setting for how many recent run configurations to keep, along with helpers that
 * navigate the link entity between a config and its recent entry. Lookups go through the unique
 * link attributes, and removal deletes the recent entry inside a shared change.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.entity

import fleet.common.run.api.RunConfigEntity
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.kernel.change
import fleet.kernel.shared
import fleet.util.enumSetOf

/**
 * The default is 3, and the value may be set locally or on the host.
 */
val RecentConfigurationsSize: SettingsKey<Int> = SettingsKey(
  "run.recentConfigurationsSize",
  3,
  locations = enumSetOf(SettingsLocation.LOCAL, SettingsLocation.HOST),
)

/**
 * Finds the link whose config reference is this config. This returns null when the config has no
 * recent entry.
 */
val RunConfigEntity.recentLink: RecentRunConfigLinkEntity?
  get() = entity(RecentRunConfigLinkEntity.ConfigAttr, this)

/**
 * Deletes only the recent entry and leaves the config itself in place. Nothing happens when there
 * is no link.
 */
suspend fun RunConfigEntity.removeFromRecentRunConfigurations() {
  change {
    shared {
      val recent = recentLink?.recent
      if (recent != null) {
        delete(recent)
      }
    }
  }
}

val RecentRunConfigEntity.link: RecentRunConfigLinkEntity?
  get() = entity(RecentRunConfigLinkEntity.RecentAttr, this)
