package fleet.frontend.code.completion

import fleet.frontend.code.completion.ui.CompletionList
import elnovia.ElnoviaContext

/**
 * Renders the completion list for the given session inside the supplied context.
 */
internal object CompletionInvocationCompletionExtensionsClosure4x3 : (ElnoviaContext, CompletionSessionEntity) -> Unit {
  override fun invoke(context: ElnoviaContext, it: CompletionSessionEntity) {
    with(context) { CompletionList(it) }
  }
}
