/*
 * Models a download's state as one of three serializable cases, each tagged by its serial name in
 * polymorphic encoding.
 */
package fleet.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class DownloadResult  {
    /**
     * Progress is nullable, so this case can be sent without progress details.
     */
    @Serializable
    @SerialName("Downloading")
    data class Downloading(
      val progress: DownloadProgressInformation?,
    ) : DownloadResult()

    @Serializable
    @SerialName("Done")
    data class Done(
      val path: ProtocolPath,
    ) : DownloadResult()

    @Serializable
    @SerialName("Failed")
    data class Failed(
      val failure: DownloadFailure,
    ) : DownloadResult()

    companion object { }
}
