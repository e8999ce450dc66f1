/*
 * Turns the flow returned by the DownloadApi download into one suspending call that reports
 * progress fractions, waits for the final result and returns its path or throws.
 */
package fleet.common.download

import fleet.api.Checksum
import fleet.api.DownloadApi
import fleet.api.DownloadResult
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map

suspend fun DownloadApi.download(
  url: String,
  checksum: Checksum,
  forceDownload: Boolean = false,
  progressProvider: SimpleProgressProvider? = null
): ProtocolPath {
  // last() collects the whole flow, so this suspends until it completes, and it throws if the flow
  // emits nothing.
  val result = download(url, checksum, forceDownload)
    .map { downloadResult ->
      // forward intermediate progress to the optional provider
      if (downloadResult is DownloadResult.Downloading) {
        progressProvider?.setFraction(downloadResult.fraction)
      }
      downloadResult
    }
    .last()
  // A trailing Downloading means the flow ended with no terminal result, so it raises
  // IllegalStateException.
  return when (result) {
    is DownloadResult.Failed -> throw DownloadingException("Failed to download '${url}': ${result.failure}")
    is DownloadResult.Downloading -> error("Inconsistent download result")
    is DownloadResult.Done -> result.path
  }
}
