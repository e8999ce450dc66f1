package fleet.plugins.emmet.frontend

import fleet.api.Checksum
import fleet.api.DownloadResult
import fleet.frontend.localHost
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map

/**
 * Downloads this link on the local host and returns the last result, reporting the percentage
 * done (null when the size is unknown) while downloading; null without a local host.
 */
internal suspend fun String.downloadResult(onProgress: suspend (Int?) -> Unit): DownloadResult? {
  val host = localHost() ?: return null
  val flow = host.download?.download(this, Checksum.NotValidated) ?: return null
  return flow.map {
    if (it is DownloadResult.Downloading) {
      onProgress(it.progress?.let { progressInfo -> ((progressInfo.downloaded.toDouble() / progressInfo.total) * 100).toInt() })
    }
    it
  }.last()
}
