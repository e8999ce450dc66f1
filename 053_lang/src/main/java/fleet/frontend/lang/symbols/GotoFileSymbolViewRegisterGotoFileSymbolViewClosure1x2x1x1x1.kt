/*
 * Keeps a Compose state filled with the symbols tree for an editor. With no editor it holds an
 * error message; otherwise it is overwritten by each result of the editor's symbols query.
 */
package fleet.frontend.lang.symbols

import androidx.compose.runtime.MutableState
import fleet.common.document.EditorEntity
import fleet.kernel.rete.collectLatest
import kotlinx.coroutines.CoroutineScope

internal class GotoFileSymbolViewRegisterGotoFileSymbolViewClosure1x2x1x1x1(
  private val editor: EditorEntity?,
  private val resultState: MutableState<GotoFileSymbolsTree>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (editor == null) {
      resultState.value = GotoFileSymbolsTree.Error("Open a file to see its symbols")
    }
    else {
      val q = fileSymbolsTreeQuery(editor)
      // Suspends while collecting, so the state tracks the query for as long as this runs.
      q.collectLatest { result ->
        resultState.value = result
      }
    }
  }
}
