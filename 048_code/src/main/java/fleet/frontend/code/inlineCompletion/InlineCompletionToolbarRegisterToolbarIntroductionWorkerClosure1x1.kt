/*
 * Inside a durable block, checks shouldIntroduceToolbar on the coroutine context. If true, it
 * shows the toolbar for the given completion inside a change transaction, then increments the
 * toolbar show count.
 */
package fleet.frontend.code.inlineCompletion

import fleet.kernel.change
import fleet.rpc.client.durable

import kotlinx.coroutines.CoroutineScope

internal class InlineCompletionToolbarRegisterToolbarIntroductionWorkerClosure1x1 : suspend (CoroutineScope, InlineCompletionEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, completionEntity: InlineCompletionEntity) {
    durable {
      if (coroutineContext.shouldIntroduceToolbar()) {
        change {
          showInlineCompletionToolbar(completionEntity)
        }
        coroutineContext.incrementToolbarShowCount()
      }
    }
  }
}
