/*
 * Describes where a settings file lives as one of three serializable cases: the local machine, a
 * given host, or a file within a project.
 */
package fleet.common.settings

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.HostIdSerializer
import kotlinx.serialization.Serializable

@Serializable
sealed interface SettingsFileLocation {
  @Serializable
  data object Local : SettingsFileLocation

  @Serializable
  data class Host(@Serializable(with = HostIdSerializer::class) val hostId: HostId) : SettingsFileLocation

  @Serializable
  data class Project(val file: FileAddress) : SettingsFileLocation
}
