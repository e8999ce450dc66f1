/*
 * Suspending action that selects the next occurrence for the session in a fixed editor, with the
 * first flag true and the second false.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.selectNextOccurrence
import kotlinx.coroutines.CoroutineScope

class EditorSearchPanelSearchOccurrencesClosure1x1x2x1(val session: TextSearchSessionEntity, val editor: TextSearchEditor) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    selectNextOccurrence(session, editor, true, false)
  }

}
