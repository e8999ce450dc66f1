/*
 * Same as the sibling closure, selecting an occurrence in the editor read at call time, except
 * that both flags passed to selectNextOccurrence are false.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.selectNextOccurrence

class EditorSearchPanelSearchTextInputClosure1x2(
    private val editor: State<TextSearchEditor>,
) : suspend (TextSearchSessionEntity) -> Unit {
    override suspend fun invoke(it: TextSearchSessionEntity) {
        selectNextOccurrence(it, editor.value, false, false)
    }
}
