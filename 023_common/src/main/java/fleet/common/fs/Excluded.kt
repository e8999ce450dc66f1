/*
 * Decides whether a file address is excluded from the project. An address is excluded when it or
 * any ancestor has an ExcludedDirectoryEntity. The exception is a ".fleet/settings.json" file
 * whose grandparent is a project settings location, which stays included. The excluded paths
 * themselves come from a project-level setting.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.selfAndParents
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.SettingsKey
import fleet.common.settings.SettingsLocation
import fleet.common.settings.SharedSettingsFile
import fleet.common.settings.topLevelSettingsFileProtocolPath
import fleet.schema.common.ArraySchema
import fleet.schema.common.ValueSchema
import fleet.schema.protocol.RelativeFilePathKind

/**
 * Project-scoped setting holding a list of relative file paths. It defaults to an empty list, so
 * nothing is excluded until it is set.
 */
val excludedSettings: SettingsKey<List<String>> = SettingsKey<List<String>>(
  key = "excluded",
  defaultValue = emptyList(),
  location = SettingsLocation.PROJECT,
  schema = lazy {
    ArraySchema {
      ValueSchema(kotlin.String::class, RelativeFilePathKind)
    }
  }
)

fun excluded(fileAddress: FileAddress): Boolean {
  // Fleet settings file "/project/.fleet/settings.json" must stored even if its parent directory ".fleet" is marked as excluded
  if (fileAddress.path.endsWith(".fleet", "settings.json")) {
    // Steps up two levels to reach the project directory, e.g. "/p/.fleet/settings.json" gives
    // "/p". The result is null when the path is too short.
    val projectAddress = fileAddress.parent()?.parent()
    if (projectAddress != null && isSettingsFile(projectAddress)) {
      return false
    }
  }

  // The address itself is checked as well as each ancestor, so one excluded directory excludes its
  // whole subtree.
  return fileAddress.selfAndParents.any { parent ->
    lookupOne(ExcludedDirectoryEntity::fileAddress, parent) != null
  }
}

/**
 * True when a shared settings file entity is registered for this project location. Failing that,
 * it is true when the path equals the host's top-level settings path, which covers a project file
 * that has no entity yet.
 */
private fun isSettingsFile(address: FileAddress): Boolean =
  SharedSettingsFile.locationAttr.entities(SettingsFileLocation.Project(address)).any() ||
  // project file or parent directory may not exists
  address.path == topLevelSettingsFileProtocolPath(address.hostId)
