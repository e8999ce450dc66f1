package fleet.common.download

import fleet.api.Checksum
import fleet.api.DownloadApi
import fleet.api.DownloadResult
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import fleet.common.update
import kotlinx.coroutines.flow.last
import kotlinx.coroutines.flow.map

/**
 * Uses [this] download service to download a file from the given [url] with the given [checksum],
 * reporting the download fraction to [progressProvider] if one is given.
 */
suspend fun DownloadApi.download(
  url: String,
  checksum: Checksum,
  forceDownload: Boolean = false,
  progressProvider: SimpleProgressProvider? = null
): ProtocolPath {
  // Every emitted result passes through unchanged, so the last one decides the outcome; an empty
  // flow makes last() throw NoSuchElementException.
  val result = download(url, checksum, forceDownload).map {
    if (it is DownloadResult.Downloading && progressProvider != null) {
      progressProvider.update { currentState ->
        currentState.copy(
          fraction = it.progress?.let { it.downloaded.toDouble() / it.total }
        )
      }
    }
    return@map it
  }.last()
  // A final Downloading result means the flow ended before finishing, so it is treated as an error
  // rather than a path.
  return when (result) {
    is DownloadResult.Failed -> throw DownloadingException("Failed to download '$url': ${result.failure}")
    is DownloadResult.Downloading -> throw IllegalStateException("Inconsistent download result")
    is DownloadResult.Done -> result.path
  }
}
