/*
 * Singleton function wrapping each file address in a new project settings file location.
 */
package fleet.common.settings

import fleet.api.FileAddress

internal object SettingsEntityQuerySettingsPropertyClosure1x1 : (FileAddress) -> SettingsFileLocation.Project {
  override fun invoke(it: FileAddress): SettingsFileLocation.Project = SettingsFileLocation.Project(it)
}
