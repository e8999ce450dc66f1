/*
 * A download-result callback that ignores its argument and does nothing.
 */
package fleet.lldb.workspace

import fleet.api.DownloadResult

internal object DownloaderInstallClosure2 : (DownloadResult) -> Unit {
  override fun invoke(result: DownloadResult) {
  }
}
