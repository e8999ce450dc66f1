/*
 * Forwards every extraction result to a wrapped collector, first passing the progress of
 * Extracting results to an optional progress provider.
 */
package fleet.common.archive

import fleet.api.ExtractResult
import fleet.common.SimpleProgressProvider
import kotlinx.coroutines.flow.FlowCollector

class ExtractWithResultCollector(
  private val thisUnsafeFlow: FlowCollector<ExtractResult>,
  private val progressProvider: SimpleProgressProvider?,
) : FlowCollector<ExtractResult> {

  override suspend fun emit(value: ExtractResult) {
    // Report extraction progress before passing the result downstream unchanged
    val modifieldValue = (value as? ExtractResult.Extracting)?.let { extractResult ->
      progressProvider?.progress(extractResult.progress)
      // Returning the same object keeps Extracting values unchanged, while other result types fall
      // through the elvis to the original value.
      extractResult
    } ?: value

    thisUnsafeFlow.emit(modifieldValue)
  }
}
