package fleet.plugins.intellij.workspace

import fleet.api.ExtractResult
import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * This is a Flow that wraps around an ExtractResult Flow.
 * It is meant to report progress through a [SimpleProgressProvider].
 * It collects all values passed to it by the upstream,
 * reports progress if the emitted value is [ExtractResult.Extracting] through the [SimpleProgressProvider],
 * and emits the value to the collector it is wrapping.
 */
class IntellijBackendDownloadingEnsureFleetBackendExtractedExtractionResultInvokeSuspendInlinedMapClosure1x1(private val upstream: Flow<ExtractResult>,
                             private val progressProvider: SimpleProgressProvider) : Flow<ExtractResult> {
  /**
   * Progress is reported before the value is forwarded, so the provider reflects an extraction
   * step before any downstream handling of it runs.
   */
  override suspend fun collect(collector: FlowCollector<ExtractResult>) {
    upstream.collect { value ->
      if (value is ExtractResult.Extracting) {
        // A missing progress yields a null fraction, clearing any earlier value. With 30 of 120
        // extracted, fraction is 0.25; a zero total gives NaN or infinity, not an exception.
        val fraction = value.progress?.let { it.extracted.toDouble() / it.total }
        progressProvider.update { it.copy(fraction = fraction) }
      }
      // Every value is forwarded unchanged, including non-Extracting results.
      collector.emit(value)
    }
  }
}
