/*
 * Default factory that throws, so reading the timestamps flow without providing one fails
 * immediately.
 */
package fleet.frontend.ui.db

import kotlinx.coroutines.flow.StateFlow

internal object LocalProcessedDbTimestampsStateFlowDefault : kotlin.Function0<StateFlow<ProcessedDbTimestamps>> {
  override fun invoke(): StateFlow<ProcessedDbTimestamps> {
    error("LocalProcessedDbTimestampsStateFlow is not provided")
  }
}
