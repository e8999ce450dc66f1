/*
 * Serializable result of an install-destinations request: either installation started, or it did
 * not start and carries an error or informational display message.
 */
package fleet.plugins.runDestination.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed interface InstallDestinationsStatus {
  @Serializable
  sealed interface InstallationNotStarted : InstallDestinationsStatus {
    @Serializable
    data class Error(val displayMessage: String) : InstallationNotStarted

    @Serializable
    data class Info(val displayMessage: String) : InstallationNotStarted
  }

  @Serializable
  data object InstallationStarted : InstallDestinationsStatus
}
