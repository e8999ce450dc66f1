/*
 * Wraps a flow collector, logging each Downloading result's progress with the URL at debug level,
 * then forwarding every value unchanged.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.DownloadResult
import kotlinx.coroutines.flow.FlowCollector
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger(TerminalRCFileSpecialInlinedLoggerClosure)

class DownloadProgressCollector<T>(private val collector: FlowCollector<T>, private val url: String) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Throws ClassCastException for any value that is not a DownloadResult, before it reaches the
    // wrapped collector.
    val result = value as DownloadResult

    when (result) {
      is DownloadResult.Downloading -> {
        if (logger.isDebugEnabled) {
          logger.debug("Downloading from $url: ${result.progress}")
        }
      }
      else -> {}
    }

    collector.emit(value)
  }
}
