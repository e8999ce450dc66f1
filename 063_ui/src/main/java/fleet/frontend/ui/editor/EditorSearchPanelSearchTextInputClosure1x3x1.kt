package fleet.frontend.ui.editor

import andel.editor.insertAtAllCarets
import andel.editor.mutate
import elnovia.model.components.TextInputData

// Inserts a line break at every caret of the search input
object EditorSearchPanelSearchTextInputClosure1x3x1 : (TextInputData) -> TextInputData {
    /**
     * Returns a new TextInputData; with several carets, each gets its own line break.
     */
    override fun invoke(p1: TextInputData): TextInputData {
        return p1.copy(
            editor = p1.editor.mutate {
                insertAtAllCarets("\n")
            }
        )
    }
}
