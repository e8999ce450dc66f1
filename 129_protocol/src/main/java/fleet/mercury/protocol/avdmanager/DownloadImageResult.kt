/*
 * Serializable outcome of an image download: licenses still pending as a string map, an error with
 * an optional message, or success.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable
public sealed interface DownloadImageResult {
  @Serializable
  data class PendingLicenses(val licenses: Map<String, String>) : DownloadImageResult

  @Serializable
  data class Error(val message: String?) : DownloadImageResult

  @Serializable
  data object Success : DownloadImageResult
}
