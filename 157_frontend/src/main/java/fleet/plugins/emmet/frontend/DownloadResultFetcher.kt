/*
 * Downloads a link through the local host's download service, reports percent progress while the
 * flow runs, and returns the last emitted result, or null without a host or download service.
 */
package fleet.plugins.emmet.frontend

import fleet.api.Checksum
import fleet.api.DownloadResult
import fleet.common.SimpleProgressProvider
import fleet.frontend.localHost
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map

private suspend fun fetchDownloadResult(
  link: String,
  progressProvider: SimpleProgressProvider,
): DownloadResult? {
  val host = localHost() ?: return null
  val flow = host.download?.download(link, Checksum.NotValidated) ?: return null

  return flow.map {
    when (it) {
      is DownloadResult.Downloading -> {
        // Null when progress is unknown; for example, 250 of 1000 bytes gives 25.
        val percentage = it.progress?.let { progressInfo ->
          ((progressInfo.downloaded.toDouble() / progressInfo.total) * 100).toInt()
        }
        progressProvider.update(
          DownloadProgressUpdate(percentage)
        )
      }
      else -> {}
    }
    it
  }.last()
}
