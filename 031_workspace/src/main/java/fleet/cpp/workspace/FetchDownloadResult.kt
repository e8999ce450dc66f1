package fleet.cpp.workspace

import fleet.api.Checksum
import fleet.api.DownloadResult
import fleet.common.topology.Host
import kotlinx.coroutines.flow.last

private suspend fun fetchDownloadResult(
  host: Host,
  url: String,
): DownloadResult {
  // Checksum.NotValidated means the download is not checked against any checksum.
  val flow = host.download.download(url, Checksum.NotValidated)
  // last() waits for the flow to complete and returns only its final emission, throwing if it
  // emits nothing.
  return flow.last()
}

/**
 * Downloads the asset at [url] to this host's download cache, unchecked, and gives the final
 * result: the cached path when done, or the failure.
 */
internal suspend fun Host.downloadAsset(url: String): DownloadResult = fetchDownloadResult(this, url)
