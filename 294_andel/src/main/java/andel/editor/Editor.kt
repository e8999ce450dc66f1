package andel.editor

import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.transformOnto
import andel.undo.DefaultUndoGroupKey
import andel.undo.DocumentUndoStack
import andel.undo.SimpleUndoScope
import andel.undo.UndoGroupKey
import andel.undo.UndoScope
import kotlinx.serialization.Serializable

/** What kind of command changed an editor; undo groups and scrolling look at it. */
@Serializable
enum class EditorCommandType { EDIT, GENERATED_EDIT, NAVIGATION, COMMENT, UNDO, REDO }

/** How a scroll brings a range into view; [Padded] keeps whole lines or chars around it, [Ratio] puts it at a part of the view. */
@Serializable
sealed class EditorScrollKind {
  @Serializable object None : EditorScrollKind()
  @Serializable object Exact : EditorScrollKind()
  @Serializable object Smallest : EditorScrollKind()
  @Serializable object Center : EditorScrollKind()
  @Serializable object GoldenRatio : EditorScrollKind()
  @Serializable object Gravitate : EditorScrollKind()
  @Serializable data class Padded(val padBeforeChars: Int, val padAfterChars: Int) : EditorScrollKind()
  @Serializable data class Ratio(val ratio: Float) : EditorScrollKind()
}

/** How long an anchor lives: until the current mutation ends, or as long as its document. */
@Serializable
enum class AnchorLifetime { MUTATION, DOCUMENT }

/** A document and the carets on it. */
interface Editor {
  val document: Document
  val multiCaret: MultiCaret
  /** Whether the editor holds a single line, as an input field does. */
  val oneLine: Boolean get() = false
  val writable: Boolean get() = true
  /** The undo log of this editor's author over its document. */
  val undoLog: andel.undo.UndoLog get() = andel.undo.UndoLogData.EMPTY
  /** The range of text still being composed by an input method, if any. */
  val composableTextRange: andel.text.TextRange? get() = null
  /** The layout of the document's text; by default its hard lines without widgets or wraps. */
  val layout: EditorLayout get() = PlainEditorLayout(andel.lines.LinesCache.fromText(document.text))
}

/** An editor that can be changed: its text through [edit], its carets through [multiCaret]. */
interface MutableEditor : Editor {
  override val document: MutableDocument
  override val multiCaret: MutableMultiCaret

  /** The range of text still being composed by an input method; the next input method event replaces it. */
  override var composableTextRange: andel.text.TextRange?

  /** Edits the document; each caret is moved along, sticking to the text before it. */
  fun edit(operation: Operation)

  /** Runs [f] as one command of [commandType]; its edits form one undo group under [undoGroupKey]. */
  fun command(commandType: EditorCommandType, undoGroupKey: UndoGroupKey = DefaultUndoGroupKey, f: UndoScope.() -> Unit)

  /** Asks the view showing this editor to scroll as [command] says; an editor shown nowhere drops it. */
  fun scrollTo(command: EditorScrollCommand) {}

  /** The last scroll asked for through [scrollTo] that a view has still to pick up, if the editor keeps it. */
  val scrollCommand: EditorScrollCommand? get() = null

  /** Records where the primary caret stands as a place of the navigation history. */
  fun addHistoryPlace() = recordHistoryPlace(this)
}

/** An editor changed for one caret at a time; [currentCaret] is the caret being worked on. */
interface TransientEditor : MutableEditor {
  override val document: TransientDocument
  val currentCaret: Caret
  /** The editor this one works on, for all its carets at once. */
  val originalEditor: MutableEditor get() = this

  /** Ends the batch of edits made so far: the document's components bring themselves up to date with them. */
  fun commitEdits() {
    document.components.asMap().values.forEach { (it as DocumentComponent).onCommit() }
  }
}

/**
 * Where [caret] goes after [operation]: each of its offsets moves with the text before it; text inserted right at a caret
 * without a selection goes after it (the caret moves only where an edit moves it itself, e.g. [insertBeforeCaret]), and so
 * does text inserted at a selection's end, where a caret standing there stays with that end.
 */
fun Caret.transform(operation: Operation): Caret {
  val p = position
  if (!p.hasSelection()) return copy(position = CaretPosition(transformOnto(p.offset, operation, Sticky.LEFT)))
  return copy(
    position = CaretPosition(
      transformOnto(p.offset, operation, if (p.offset == maxOf(p.selectionStart, p.selectionEnd)) Sticky.LEFT else Sticky.RIGHT),
      transformOnto(p.selectionStart, operation, if (p.selectionStart <= p.selectionEnd) Sticky.RIGHT else Sticky.LEFT),
      transformOnto(p.selectionEnd, operation, if (p.selectionStart <= p.selectionEnd) Sticky.LEFT else Sticky.RIGHT),
    ),
  )
}

/** An editor kept in memory. */
open class SimpleMutableEditor(
  override val document: MutableDocument,
  override val multiCaret: MutableMultiCaret = SimpleMultiCaretState(CaretPosition(0L)),
  /** Where commands record their undo groups, if anywhere. */
  val undoStack: DocumentUndoStack? = null,
) : MutableEditor {
  /** The layout this editor keeps itself when its document holds none. */
  private var ownLayout: SimpleEditorLayoutComponent? = null

  /**
   * The layout of the text: the document's [SimpleEditorLayoutComponent] when it keeps one (a [SimpleEditorState]
   * mutation puts it there), else one this editor starts from the text and moves along with its own edits.
   * Its state may be replaced, as a view does when it lays the lines out for a new width.
   */
  val editorLayout: SimpleEditorLayoutComponent
    get() = document.component(SimpleEditorLayoutComponentKey)
            ?: ownLayout
            ?: SimpleEditorLayoutComponent(SimpleEditorLayout.fromText(document.text)).also { ownLayout = it }

  override fun edit(operation: Operation) {
    val before = document.text
    document.edit(operation)
    ownLayout?.let { if (document.component(SimpleEditorLayoutComponentKey) == null) it.edit(before, document.text, operation) }
    multiCaret.moveCarets(multiCaret.carets.map { it.transform(operation) })
  }

  override fun command(commandType: EditorCommandType, undoGroupKey: UndoGroupKey, f: UndoScope.() -> Unit) {
    val scope = SimpleUndoScope()
    if (undoStack == null) scope.f() else undoStack.command(undoGroupKey) { scope.f() }
  }

  override var composableTextRange: andel.text.TextRange? = null

  /** The last scroll asked for, for a view to pick up. */
  final override var scrollCommand: EditorScrollCommand? = null
    private set

  override fun scrollTo(command: EditorScrollCommand) {
    scrollCommand = command
  }
}

/** A [TransientEditor] over [editor] working on the caret known by [caretId]. */
class CaretEditor(private val editor: MutableEditor, private val caretId: CaretId) : TransientEditor, MutableEditor by editor {
  override val currentCaret: Caret get() = editor.multiCaret.caret(caretId) ?: editor.multiCaret.primaryCaret
  override val originalEditor: MutableEditor get() = editor
  override val document: TransientDocument by lazy { editor.document as? TransientDocument ?: TransientDocumentOf(editor.document) }
}

/** [document] seen as the document of one change. */
private class TransientDocumentOf(document: MutableDocument) : TransientDocument, MutableDocument by document

/** Where the focus of an editor is: its text, an interline or a fold. */
sealed class EditorFocusPlace {
  object EditorText : EditorFocusPlace()
  data class Interline(val interline: andel.lines.Interline) : EditorFocusPlace()
  data class Fold(val fold: andel.lines.Fold) : EditorFocusPlace()
}
