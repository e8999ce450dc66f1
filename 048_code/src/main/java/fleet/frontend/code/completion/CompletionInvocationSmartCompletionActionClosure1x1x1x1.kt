/*
 * Coroutine body for the smart completion action. It reads the editor from its requirement within
 * the perform scope and schedules completion at the caret.
 */
package fleet.frontend.code.completion

import fleet.common.document.EditorEntity
import kotlinx.coroutines.CoroutineScope
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class CompletionInvocationSmartCompletionActionClosure1x1x1x1(val callback: PerformScope, val editorEntity: Requirement<EditorEntity>) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    scheduleCompletion(with(callback) { editorEntity.value }, true, false, true, CompletionOffset.UseCaret)
  }
}
