/*
 * A suspending function object that holds every argument artifact.download needs and runs that
 * download when invoked. This lets the install step start it later inside a coroutine. The scope
 * passed in is not used, and onDownloadEnd is handed straight through to download.
 */
package fleet.lldb.workspace

import fleet.api.ArchiveApi
import fleet.api.DownloadApi
import fleet.api.DownloadResult
import fleet.api.FsApi
import fleet.api.Platform
import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider

import kotlinx.coroutines.CoroutineScope

internal class DownloaderInstallClosure3x4(
  private val artifact: Artifact,
  private val languageServerPath: ProtocolPath,
  private val platform: Platform,
  private val fsApi: FsApi,
  private val downloadApi: DownloadApi,
  private val archiveApi: ArchiveApi,
  private val progressProvider: SimpleProgressProvider,
  private val onDownloadEnd: (DownloadResult?) -> Unit,
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    artifact.download(languageServerPath, platform, fsApi, downloadApi, archiveApi, progressProvider, onDownloadEnd)
  }
}
