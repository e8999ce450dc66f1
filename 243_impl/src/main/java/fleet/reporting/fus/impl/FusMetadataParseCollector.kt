/*
 * Parses each downloaded metadata string with parseFusMetadata and forwards the result to an
 * untyped collector.
 */
package fleet.reporting.fus.impl

import fleet.util.async.catching
import kotlinx.coroutines.flow.FlowCollector

/**
 * Parse downloaded FUS metadata text.
 **/
internal class FusMetadataParseCollector<T>(
  private val collector: FlowCollector<Any>,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    val metadata = value
    catching {
      parseFusMetadata(metadata)
    }.onFailure {
      // Failures are logged along with the full metadata text and then dropped, so nothing is
      // emitted.
      if (FusApiImpl.logger.isWarnEnabled) FusApiImpl.logger.warn(it, "Failed to parse FUS metadata:\n$metadata")
    }.getOrNull()?.also {
      collector.emit(it)
    }
  }
}
