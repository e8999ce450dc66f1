/*
 * Adapts an editor entity to the Editor interface by reading every property through a getter, so
 * each access reflects the entity's current document, carets, undo log and layout rather than a
 * snapshot. Only oneLine is fixed when the object is built.
 */
package fleet.frontend.editor

import andel.editor.Document
import andel.editor.Editor
import andel.editor.EditorLayout
import andel.editor.MultiCaret
import andel.intervals.Intervals
import andel.lines.Fold
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.LinesCache
import andel.lines.Postline
import andel.text.TextRange
import andel.undo.UndoLog

import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.common.document.getUndoLog

class EditorFromEntity(
  val editor: EditorEntity,
  override val oneLine: Boolean,
) : Editor {
  override val document: Document get() = editor.document.asDocument()

  override val multiCaret: MultiCaret get() = editor.getMultiCaret()

  override val writable get() = editor.document.writable

  /**
   * The undo history is looked up on the editor's document for this editor's user.
   */
  override val undoLog: UndoLog get() = editor.document.getUndoLog(editor.user)

  override val composableTextRange: TextRange? get() = editor.composableTextRangeEntity?.range

  override val layout: EditorLayout
    get() =
      object : EditorLayout {
        // Each access to layout builds a new object, and this value is fetched once when that
        // object is created. linesCache and inlays throw if it is null, while folds, postlines and
        // interlines fall back to empty intervals.
        val layout = editor.getLayout()

        override val linesCache: LinesCache get() = layout!!.linesCache

        override val inlays: Intervals<*, Inlay> get() = layout!!.editorMarkup.inlays

        override val folds: Intervals<*, Fold> get() = layout?.editorMarkup?.folds ?: Intervals.empty<Long, Fold>()

        override val postlines: Intervals<*, Postline> get() = layout?.editorMarkup?.postlines ?: Intervals.empty<Long, Postline>()

        override val interlines: Intervals<*, Interline> get() = layout?.editorMarkup?.interlines ?: Intervals.empty<Long, Interline>()
      }
}
