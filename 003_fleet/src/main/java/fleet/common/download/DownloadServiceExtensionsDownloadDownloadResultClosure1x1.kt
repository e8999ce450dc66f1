/*
 * Turns a captured download state into a progress update, setting the download fraction from
 * downloaded over total, or clearing it when no progress is reported.
 */
package fleet.common.download

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.BackendProgress
import fleet.api.DownloadResult

internal class DownloadServiceExtensionsDownloadDownloadResultClosure1x1(private val downloadState: DownloadResult) : (ChangeScope, BackendProgress) -> BackendProgress {
  override fun invoke(scope: ChangeScope, progress: BackendProgress): BackendProgress {
    // The cast throws unless the state is Downloading.
    val info = (downloadState as DownloadResult.Downloading).progress ?:
    return progress.copy(downloadProgress = null)
    // Converting to Double avoids integer division, so 50 of 200 gives 0.25, not 0.
    val fraction = info.downloaded.toDouble() / info.total
    return progress.copy(downloadProgress = fraction)
  }
}
