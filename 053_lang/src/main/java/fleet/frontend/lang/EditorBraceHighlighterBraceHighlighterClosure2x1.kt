/*
 * Calls runWorker on the brace-highlighter entity it receives, suspending until that worker call
 * returns.
 */
package fleet.frontend.lang

import kotlinx.coroutines.CoroutineScope

internal class EditorBraceHighlighterBraceHighlighterClosure2x1 :
  suspend (CoroutineScope, EditorBraceHighlighterEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, braceHighlighter: EditorBraceHighlighterEntity) {
    braceHighlighter.runWorker()
  }
}
