package fleet.frontend.code.inlineCompletion

import fleet.frontend.editor.EditorLayoutEntity
import fleet.kernel.change
import fleet.kernel.rete.collect
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.map
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

/**
 * Asks for an inline completion in an editor after each user action there that edits its text
 * (navigation and generated edits do not count).
 */
class InlineCompletionInlineCompletionWorkerClosure1x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Each new user action gives a new (editor, action) pair, so every action is seen once.
    val query = EditorLayoutEntity.each()
      .map(InlineCompletionInlineCompletionWorkerClosure1x2x1)
      .filter(InlineCompletionInlineCompletionWorkerClosure1x2x2)
    query.collect { editorAndAction ->
      val editor = InlineCompletionInlineCompletionWorkerClosure1x2x3(editorAndAction)
      catching {
        change {
          triggerInlineCompletion(editor)
        }
      }.onFailure { e ->
        logger.error(e)
      }
    }
  }
}
