package elnovia.model.components

import andel.editor.CaretPosition
import andel.editor.Document
import andel.editor.Editor
import andel.editor.EditorScrollCommand
import andel.editor.MultiCaret
import andel.editor.MutableEditor
import andel.editor.SimpleEditorLayout
import andel.editor.SimpleEditorState
import andel.editor.SimpleMultiCaretState
import andel.editor.mutate
import andel.text.Text

/**
 * The editor behind a text input: its text and carets in [state], whether typing may change it,
 * and the last request to scroll (whose timestamp also asks the input to take focus again).
 */
data class TextInputEditor(
  val state: SimpleEditorState,
  override val writable: Boolean = true,
  val scrollCommand: EditorScrollCommand? = null,
) : Editor {
  override val document: Document get() = state.document
  override val multiCaret: MultiCaret get() = state.multiCaret
  override val oneLine: Boolean get() = state.singleLine

  val text: Text get() = state.text

  /** The layout of the editor's text: its inlays, interlines, folds and lines cache. */
  val editorLayout: SimpleEditorLayout get() = state.editorLayout

  /** The editor with [editorLayout] as the layout of its state (text, carets and the rest stay as they are). */
  fun copy(editorLayout: SimpleEditorLayout): TextInputEditor = copy(state = state.copy(editorLayout = editorLayout))

  /** The editor after [f] has changed a copy of its text and carets. */
  fun mutate(f: MutableEditor.() -> Unit): TextInputEditor = copy(state = state.mutate(f))

  companion object {
    /** An editor holding [text] with one caret at [caret]. */
    fun of(text: String, caret: CaretPosition = CaretPosition(text.length.toLong()), oneLine: Boolean = false): TextInputEditor =
      TextInputEditor(SimpleEditorState(Text.fromString(text), SimpleMultiCaretState(caret), true, oneLine))
  }
}
