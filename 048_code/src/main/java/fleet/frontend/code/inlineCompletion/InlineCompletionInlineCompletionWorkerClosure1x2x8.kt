/*
 * Receives editors from a flow and, for each one, runs a kernel change that triggers inline
 * completion in that editor.
 */
package fleet.frontend.code.inlineCompletion

import fleet.common.document.EditorEntity
import fleet.kernel.change
import kotlinx.coroutines.flow.FlowCollector

object InlineCompletionInlineCompletionWorkerClosure1x2x8 : FlowCollector<EditorEntity> {
  override suspend fun emit(editor: EditorEntity) {
    change {
      triggerInlineCompletion(editor)
    }
  }
}
