package andel.editor

import andel.text.Text

/**
 * An immutable editor state for small views; [mutate] gives the next state.
 * [editable] and [singleLine] are kept for the view that shows it.
 */
class SimpleEditorState(
  val text: Text,
  override val multiCaret: SimpleMultiCaretState,
  val editable: Boolean = true,
  val singleLine: Boolean = false,
  private val state: SimpleDocumentState = SimpleDocumentState(text),
) : Editor {
  override val document: Document get() = state

  internal fun mutated(f: MutableEditor.() -> Unit): SimpleEditorState {
    val doc = state.copy()
    val carets = multiCaret.snapshot()
    val editor = SimpleMutableEditor(doc, carets)
    editor.f()
    return SimpleEditorState(doc.text, carets, editable, singleLine, doc)
  }
}

/** The state after [f] has changed a copy of this one. */
fun SimpleEditorState.mutate(f: MutableEditor.() -> Unit): SimpleEditorState = mutated(f)

@JvmName("mutateState")
fun mutate(state: SimpleEditorState, f: MutableEditor.() -> Unit): SimpleEditorState = state.mutated(f)

fun simpleEditor(
  text: Text = Text.EMPTY,
  editable: Boolean = true,
  singleLine: Boolean = false,
  readOnly: Boolean = !editable,
): SimpleEditorState = SimpleEditorState(text, SimpleMultiCaretState(CaretPosition(0L)), editable && !readOnly, singleLine)

fun simpleEditor(text: String, editable: Boolean = true): SimpleEditorState = simpleEditor(Text.fromString(text), editable)
