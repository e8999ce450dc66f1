package fleet.frontend.code.completion.ui

import elnovia.model.PresenterScope
import fleet.frontend.code.completion.CompletionSessionEntity
import fleet.kernel.change
import kotlinx.coroutines.launch

/**
 * Performing the action shows the documentation of the completion list, or hides it when shown.
 */
internal class CompletionListViewShowDocumentationActionClosure1x1(
  private val completionState: CompletionSessionEntity,
) : (PresenterScope) -> Unit {
  override fun invoke(presenterScope: PresenterScope) {
    presenterScope.callback {
      coroutineScope.launch {
        change(CompletionListViewShowDocumentationActionClosure1x1x1x1x1(completionState))
      }
    }
  }
}
