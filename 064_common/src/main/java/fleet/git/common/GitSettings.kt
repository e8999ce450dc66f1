package fleet.git.common

import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.util.enumSetOf
import kotlinx.serialization.builtins.serializer

/** Git settings read on the workspace side too; both are kept in the local settings only. */
object GitSettings {
  /** When on, repositories are not looked for by themselves: the user opens them. */
  val discoverGitManually = SettingsKey<Boolean>(
    "git.discoverGitManually",
    false,
    Boolean.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )

  /** When on, the index of each repository is refreshed while a window has focus. */
  val autoRefreshIndex = SettingsKey<Boolean>(
    "git.autoRefreshIndex",
    true,
    Boolean.serializer(),
    supportContexts = false,
    locations = enumSetOf(SettingsLocation.LOCAL)
  )
}
