package andel.editor

import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.lines.Postline
import andel.operation.Operation
import andel.text.Text

/**
 * The layout of a [SimpleEditorState]: its lines and the widgets placed in them. The intervals are
 * moved along by the state's edits; [linesCache] is rebuilt from them after each change.
 */
data class SimpleEditorLayout(
  override val linesCache: LinesCache,
  override val inlays: Intervals<Long, Inlay> = linesCache.inlays,
  override val interlines: Intervals<Long, Interline> = linesCache.interlines,
  override val folds: Intervals<Long, Fold> = linesCache.folds,
  override val postlines: Intervals<Long, Postline> = Intervals.empty(),
) : EditorLayout {
  /** The layout after [operations] turned the text into [text]. */
  fun edited(text: Text, operations: List<Operation>): SimpleEditorLayout {
    if (operations.isEmpty()) return this
    var inlays = inlays
    var interlines = interlines
    var folds = folds
    var postlines = postlines
    for (edit in operations) {
      // the widgets follow only the chars that an edit changes: a terminal replaces its whole screen by each screen sent,
      // and those over the text it sends again as it was (a run's process header on the first line) stay where they are
      val op = edit.normalizeHard()
      if (op.isIdentity) continue
      inlays = inlays.edit(op)
      interlines = interlines.edit(op)
      folds = folds.edit(op)
      postlines = postlines.edit(op)
    }
    return SimpleEditorLayout(linesCache.edit(text, inlays, interlines, folds), inlays, interlines, folds, postlines)
  }

  companion object {
    fun fromText(text: Text): SimpleEditorLayout = SimpleEditorLayout(LinesCache.fromText(text))
  }
}

/**
 * An immutable editor state for small views; [mutate] gives the next state.
 * [editable] and [singleLine] are kept for the view that shows it; [focusPlace], [scrollCommand],
 * [softWrapEnabled], [guideToSoftWrapBy] and [showVerticalDividers] (whether the view draws its
 * vertical divider lines) too. [userActionTimestamp] grows with each mutation.
 */
data class SimpleEditorState(
  val text: Text,
  override val multiCaret: SimpleMultiCaretState,
  val editable: Boolean = true,
  val singleLine: Boolean = false,
  private val state: SimpleDocumentState = SimpleDocumentState(text),
  val editorLayout: SimpleEditorLayout = SimpleEditorLayout.fromText(text),
  val focusPlace: EditorFocusPlace = EditorFocusPlace.EditorText,
  val scrollCommand: EditorScrollCommand? = null,
  val userActionTimestamp: Long = 0L,
  val softWrapEnabled: Boolean = false,
  val guideToSoftWrapBy: Int = 0,
  override val composableTextRange: andel.text.TextRange? = null,
  val showVerticalDividers: Boolean = true,
) : Editor {
  override val document: Document get() = state
  override val layout: EditorLayout get() = editorLayout
  override val oneLine: Boolean get() = singleLine
  override val writable: Boolean get() = editable

  internal fun mutated(f: MutableEditor.() -> Unit): SimpleEditorState {
    val doc = state.copy()
    // The layout starts at this state's and follows the edits of the mutation; the editor's editorLayout is it.
    val layout = SimpleEditorLayoutComponent(editorLayout)
    doc.putComponent(SimpleEditorLayoutComponentKey, layout)
    val carets = multiCaret.snapshot()
    // the carets move with each edit of the text, made through the editor or on its document (as a terminal replaces
    // the text of its screen), as the carets of the editors of a document in the database do
    val document = object : TransientDocument by doc {
      override fun edit(operation: Operation) {
        doc.edit(operation)
        carets.moveCarets(carets.carets.map { it.transform(operation) })
      }
    }
    val editor = object : SimpleMutableEditor(document, carets), FocusSwitchingEditor {
      var place: EditorFocusPlace = focusPlace

      // its document moves the carets
      override fun edit(operation: Operation) = this.document.edit(operation)

      override fun switchFocus(place: EditorFocusPlace) {
        this.place = place
      }
    }
    editor.composableTextRange = composableTextRange
    editor.f()
    return copy(
      composableTextRange = editor.composableTextRange,
      text = doc.text,
      multiCaret = carets,
      state = doc,
      editorLayout = layout.state,
      focusPlace = editor.place,
      scrollCommand = editor.scrollCommand ?: scrollCommand,
      userActionTimestamp = userActionTimestamp + 1,
    )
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
  showVerticalDividers: Boolean = true,
): SimpleEditorState =
  SimpleEditorState(text, SimpleMultiCaretState(CaretPosition(0L)), editable && !readOnly, singleLine, showVerticalDividers = showVerticalDividers)

fun simpleEditor(text: String, editable: Boolean = true): SimpleEditorState = simpleEditor(Text.fromString(text), editable)
