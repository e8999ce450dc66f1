/*
 * When shouldIntroduceToolbar allows it, shows the inline completion toolbar anchored at the given
 * completion inside a change transaction. Only after that change finishes does it increment the
 * toolbar show count.
 */
package fleet.frontend.code.inlineCompletion

import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope

@ContextualRistApi
internal class InlineCompletionToolbarRegisterToolbarIntroductionWorkerClosure1x1 : suspend (CoroutineScope, InlineCompletionEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, completionEntity: InlineCompletionEntity) {
    with(scope.coroutineContext) {
      if (shouldIntroduceToolbar()) {
        change {
          showInlineCompletionToolbar(
            anchor = completionEntity
          )
        }
        incrementToolbarShowCount()
      }
    }
  }
}
