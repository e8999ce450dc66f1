/*
 * Applies a precomputed show or hide decision for one inline completion inside a database change,
 * calling exactly one of the two renderer operations.
 */
package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.ChangeScope

internal class InlineCompletionInlineCompletionWorkerClosure1x1x2x1x1(
  private val shouldShow: Boolean,
  private val inlineCompletion: InlineCompletionEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    if (shouldShow) {
      change.showCompletionRenderers(inlineCompletion)
    }
    else {
      change.hideCompletionRenderers(inlineCompletion)
    }
  }
}
