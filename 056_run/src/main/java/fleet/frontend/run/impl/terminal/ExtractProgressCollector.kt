/*
 * Wraps a flow collector, logging each Extracting result's progress with the zip and target paths
 * at debug level, then passing every value on unchanged.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.ExtractResult
import fleet.api.ProtocolPath
import kotlinx.coroutines.flow.FlowCollector
import fleet.util.logging.KLoggers

private val logger = KLoggers.logger(TerminalRCFileSpecialInlinedLoggerClosure)

class ExtractProgressCollector<T>(private val collector: FlowCollector<T>,
                                  private val zipPath: ProtocolPath,
                                  private val targetRoot: ProtocolPath
) : FlowCollector<T> {
  override suspend fun emit(value: T) {
    // Throws ClassCastException for a non-ExtractResult value, so nothing is forwarded for it.
    val result = value as ExtractResult

    when (result) {
      is ExtractResult.Extracting -> {
          if (logger.isDebugEnabled) {
            logger.debug("Unzipping $zipPath to $targetRoot: ${result.progress}")
          }
      }
      else -> {}
    }

    collector.emit(value)
  }
}
