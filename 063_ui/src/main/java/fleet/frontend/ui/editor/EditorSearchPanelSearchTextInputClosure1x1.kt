/*
 * Selects an occurrence for the given session in the editor value read when the callback runs; it
 * differs from its sibling only by passing true as the third argument.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.TextSearchEditor
import fleet.frontend.editor.TextSearchSessionEntity
import fleet.frontend.editor.selectNextOccurrence

class EditorSearchPanelSearchTextInputClosure1x1(
    private val editor: State<TextSearchEditor>,
) : suspend (TextSearchSessionEntity) -> Unit {
    override suspend fun invoke(it: TextSearchSessionEntity) {
        selectNextOccurrence(it, editor.value, true, false)
    }
}
