package fleet.frontend.debug

import androidx.compose.runtime.Composable

import andel.editor.SimpleMultiCaretState

import androidx.compose.runtime.MutableState

import fleet.common.document.multiCaretEntity
import fleet.frontend.ui.editor.editorData
import fleet.util.openmap.BoundedOpenMap
import fleet.util.openmap.MutableBoundedOpenMap

import kotlinx.collections.immutable.persistentHashMapOf

import elnovia.ElnoviaContext
import elnovia.model.Theme
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.ui.components.editor.EditorData

/**
 * Builds the editor data for a note input, and the result depends on whether the input is focused.
 */
internal class DebugNotebookInputEditorDataCellClosure3x1x4x2x1x1(
  private val input: NoteInputModel,
  private val editorTheme: Theme,
  private val focusedState: MutableState<Boolean>
) : @Composable (ElnoviaContext) -> EditorData {

  @Composable override fun invoke(thisRememberCell: ElnoviaContext): EditorData {
    // Passes an empty persistent open map as the extra editor data.
    val editorData = thisRememberCell.editorData(input.editor, editorTheme, MutableBoundedOpenMap.from(persistentHashMapOf()).persistent())
    // While unfocused, the input uses a patched highlighter and a detached caret state
    return if (focusedState.value == true) {
      editorData
    } else {
      // The cast takes the highlighter with any state, null too (the one of a text without syntax). The new caret state
      // reuses the entity's carets and primary caret id with empty attributes.
      editorData.copy(closedSyntaxHighlighter = PatchedSyntaxHighlighter(editorData.closedSyntaxHighlighter as ClosedSyntaxHighlighter<Any?>), mainCaret = input.editor.multiCaretEntity.run { SimpleMultiCaretState(multiCaretData, primaryCaretId, BoundedOpenMap.empty()) })
    }
  }
}
