package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.frontend.code.rename.RenameNewSessionEntity
import fleet.kernel.waitFor
import kotlinx.coroutines.CoroutineScope

internal class CompletionInvocationTryInvokePopupCompletionIsInRenameClosure1x1(
  private val editor: EditorEntity
) : suspend (CoroutineScope) -> Unit {
  /**
   * The scope is unused; the closure only waits and returns once the editor is no longer the
   * initial editor of any rename session.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    // suspends until no rename session uses this editor as its initial editor
    waitFor {
      entities(RenameNewSessionEntity.initialEditorAttr, editor).isEmpty()
    }
  }
}
