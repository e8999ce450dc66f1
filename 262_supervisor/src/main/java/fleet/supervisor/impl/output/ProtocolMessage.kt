/*
 * Defines the serializable protocol messages, each tagged with its serial name, for a connection
 * endpoint, an error text and artifact download progress. The download messages drive progress
 * bars held in a map that the caller owns, keyed by artifact name. A start event creates a backend
 * progress and its bar, progress events update that bar, and a finish event removes the bar and
 * finishes it. Progress and finish events for an artifact with no entry in the map do nothing, so
 * a start must come first.
 */
package fleet.supervisor.impl.output

import fleet.api.BackendProgress
import fleet.api.BackendProgressId
import fleet.api.BackendProgressState
import fleet.common.SimpleProgressProvider
import fleet.kernel.change
import fleet.util.UID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ProtocolMessage {
  @Serializable
  @SerialName("connection")
  data class ConnectionEvent(
    val host: String,
    val port: Int,
  ) : ProtocolMessage()

  @Serializable
  @SerialName("error")
  data class ErrorEvent(
    val msg: String,
  ) : ProtocolMessage()

  @Serializable
  sealed class AbstractDownloadProgress : ProtocolMessage() {
    /**
     * Each subclass reads or changes only the entry for its own artifact, so the caller must pass
     * the same map to every event of one download.
     */
    abstract suspend fun processEvent(progressBarsMap: MutableMap<String, ArtifactProgressBar>)

    @Serializable
    @SerialName("download_started")
    data class DownloadStarted(
      val artifact: String,
      private val size: Long? = null,
    ) : AbstractDownloadProgress() {
      override suspend fun processEvent(progressBarsMap: MutableMap<String, ArtifactProgressBar>) {
        // progress is only determinate when the total size is known
        val progress = BackendProgress(BackendProgressId(UID.random()), "Downloading $artifact", "", "",
                                       BackendProgressState.RUNNING, false, false, 0.0.takeIf { size != null })
        val progressProvider: SimpleProgressProvider =
          change(ProtocolMessageAbstractDownloadProgressDownloadStartedProcessEventProgressProviderClosure(progress))
        // A second start for the same artifact replaces the existing bar without finishing it.
        progressBarsMap[artifact] = ArtifactProgressBar(
          progressProvider,
          size,
        )
      }
    }

    @Serializable
    @SerialName("download_progress")
    data class DownloadProgress(
      val artifact: String,
      private val downloaded: Long,
    ) : AbstractDownloadProgress() {
      override suspend fun processEvent(progressBarsMap: MutableMap<String, ArtifactProgressBar>) {
        // The raw downloaded count is passed as is, and the bar keeps the size it was given at
        // start.
        progressBarsMap[artifact]?.updateProgress(downloaded)
      }
    }

    @Serializable
    @SerialName("download_finished")
    class DownloadFinished(
      val artifact: String,
    ) : AbstractDownloadProgress() {
      override suspend fun processEvent(progressBarsMap: MutableMap<String, ArtifactProgressBar>) {
        // Finishing an unknown artifact is a no-op; the entry is removed from the map on finish.
        progressBarsMap.remove(artifact)?.finish()
      }
    }
  }
}
