/*
 * Translates download events into progress fractions and a one-time size message, passes the
 * finished path to onPathDone, and throws ConnectException when the download fails.
 */
package fleet.workspace.run.api.download

import fleet.api.DownloadResult
import fleet.api.ProtocolPath
import fleet.rpc.core.Blob
import java.net.ConnectException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

internal class DownloadLauncherUpdateDependency2Collector(private val progressChannel : SendChannel<Float?>,
                                                          private val onPathDone : (ProtocolPath) -> Unit,
                                                          private val inited : Ref.BooleanRef,
                                                          private val messageChannel : SendChannel<Blob>) : FlowCollector<DownloadResult> {
  override suspend fun emit(value : DownloadResult) {
    when (value) {
      is DownloadResult.Done -> onPathDone(value.path)
      is DownloadResult.Downloading -> progressChannel.trySend(value.progress?.let { (downloaded, length) ->
        if (!inited.element) {
          inited.element = true
          // Sizes up to 512 Kb print in Kb and larger ones in Mb: 102400 bytes gives 100.0 Kb, and
          // 1048576 bytes gives kilo 1024, printed as 1.0 Mb.
          messageChannel.trySend(DownloadLauncher.toBlob("(${(length.toFloat() / 1024).let { kilo ->
            if (kilo > 512) "%.1f Mb".format(kilo / 1024) else "%.1f Kb".format(kilo)
          }})\n"))
        }
        downloaded.toFloat() / length
      } ?: -1F)
      is DownloadResult.Failed -> throw ConnectException(value.failure.toString())
    }
  }
}
