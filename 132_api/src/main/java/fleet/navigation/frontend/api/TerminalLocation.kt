/*
 * Describes a terminal target as either an existing terminal by id or a new one to start, with
 * explicit serial names as polymorphic discriminators.
 */
package fleet.navigation.frontend.api

import fleet.api.FileAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class TerminalLocation {
  @Serializable
  @SerialName("fleet.frontend.navigation.api.TerminalLocation.Ref")
  data class Ref(val terminalId: TerminalId) : TerminalLocation()

  @Serializable
  @SerialName("fleet.frontend.navigation.api.TerminalLocation.New")
  data class New(val workingDirectory: FileAddress, val profile: Profile? = null) : TerminalLocation()
}
