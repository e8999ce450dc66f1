/*
 * A suspend lambda that ignores its coroutine scope and passes the captured current and initial
 * editors, session id and markup entity to commitUndoAndCleanupMarkupFinishUndoAndMarkup, which
 * does all the work.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.EditorEntity
import fleet.frontend.document.LegacyDocumentMarkupEntity
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope

internal class AltEnterPopupCommitUndoAndCleanupMarkupClosure2x1(
  private val currentEditor: EditorEntity,
  private val sessionId: UID,
  private val initialEditor: EditorEntity,
  private val markupEntity: LegacyDocumentMarkupEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    commitUndoAndCleanupMarkupFinishUndoAndMarkup(currentEditor, sessionId, initialEditor, markupEntity)
  }
}
