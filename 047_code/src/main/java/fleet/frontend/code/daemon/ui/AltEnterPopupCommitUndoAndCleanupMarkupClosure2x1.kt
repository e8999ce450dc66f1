/*
 * Wraps finishUndoAndMarkup as a suspending callback, passing the captured editors, session id and
 * markup entity when it runs; the coroutine scope argument is not used.
 */
package fleet.frontend.code.daemon.ui

import fleet.common.document.EditorEntity
import fleet.frontend.document.DocumentMarkupEntity
import fleet.util.UID

import kotlinx.coroutines.CoroutineScope

internal class AltEnterPopupCommitUndoAndCleanupMarkupClosure2x1(
    private val currentEditor: EditorEntity,
    private val sessionId: UID,
    private val initialEditor: EditorEntity,
    private val markupEntity: DocumentMarkupEntity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        finishUndoAndMarkup(currentEditor, sessionId, initialEditor, markupEntity)
    }
}
