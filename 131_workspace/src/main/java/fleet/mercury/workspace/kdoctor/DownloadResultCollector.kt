/*
 * Consumes a flow of download progress. A finished download is moved from its reported path to
 * targetPath as a new file, a failure is thrown as ConnectException, and progress is only logged
 * at debug level together with the url.
 */
package fleet.mercury.workspace.kdoctor

import fleet.api.DownloadResult
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.mercury.workspace.kdoctor.FleetMacosSystem.Companion.klogger
import java.net.ConnectException
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadResultCollector<T>(
  private val system: FleetMacosSystem,
  val targetPath: String,
  val url: String) : FlowCollector<DownloadResult> {
  override suspend fun emit(value: DownloadResult) {
    when (value) {
      is DownloadResult.Done -> system.host.fs.fs.moveFile(value.path, ProtocolPath.of(targetPath, system.host.os), OpenMode.New)
      is DownloadResult.Failed -> throw ConnectException(value.failure.toString())
      is DownloadResult.Downloading -> klogger.debug { "Downloading from $url: ${value.progress}" }
    }
  }

}
