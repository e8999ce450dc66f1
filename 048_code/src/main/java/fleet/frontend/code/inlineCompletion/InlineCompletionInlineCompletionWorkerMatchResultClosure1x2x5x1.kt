package fleet.frontend.code.inlineCompletion

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Waits up to about 300 ms in total: a fixed 25 ms pause, then at most 275 ms more.
 */
class InlineCompletionInlineCompletionWorkerMatchResultClosure1x2x5x1 : suspend (CoroutineScope, EditorEntity) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope, editor: EditorEntity): Unit? {
    // give it some time to accommodate one more keystroke
    delay(25L)

    // now wait until no completion request is pending for this editor
    return withTimeoutOrNull(275L) {
      // Returns null if requests are still pending after 275 ms, so a stuck request cannot block
      // triggering forever.
      waitFor { InlineCompletionRequestEntity.editorAttr.entities(editor).isEmpty() }
    }
  }
}
