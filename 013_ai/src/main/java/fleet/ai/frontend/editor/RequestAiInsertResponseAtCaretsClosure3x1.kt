/*
 * Runs one change transaction that calls finishGenerationAndRequestReview, then marks the
 * generation DONE unless its state is ERROR, and finally grounds its lifetime range marker.
 */
package fleet.ai.frontend.editor

import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.CoroutineScope

internal class RequestAiInsertResponseAtCaretsClosure3x1(
  private val pluginScope: PluginScope,
  private val codeGeneration: AiCodeGenerationEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    change {
      finishGenerationAndRequestReview(pluginScope, codeGeneration)
      // Checked after the review call, so an ERROR state present by then is kept.
      if (codeGeneration.state != GenerationState.ERROR) {
        set(codeGeneration, AiCodeGenerationEntity.stateAttr, GenerationState.DONE)
      }
      groundInterval(codeGeneration.lifetimeRangeMarker)
    }
  }
}
