/*
 * Suspending two-argument function that ignores the coroutine scope it receives and runs the
 * highlighter entity's worker.
 */
package fleet.frontend.lang

import kotlinx.coroutines.CoroutineScope

internal class EditorBraceHighlighterBraceHighlighterClosure3x1 : suspend (CoroutineScope, EditorBraceHighlighterEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, braceHighligher: EditorBraceHighlighterEntity) {
    braceHighligher.runWorker()
  }
}
