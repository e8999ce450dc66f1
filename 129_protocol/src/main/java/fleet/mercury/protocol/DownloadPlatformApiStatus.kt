package fleet.mercury.protocol

import kotlinx.serialization.Serializable

/** What a request to download a simulator runtime did. */
@Serializable
enum class DownloadPlatformApiStatus {
  DownloadStarted,
  DownloadAlreadyStarted,
  ProjectNotFound,
}
