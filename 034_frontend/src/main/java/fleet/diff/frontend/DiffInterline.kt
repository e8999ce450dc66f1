package fleet.diff.frontend

import andel.lines.Interline
import andel.lines.LineBasedHeight
import andel.text.TextRange
import fleet.common.document.EditorEntity

/**
 * Interline that shows the left and right editors of a diff modal, painting only
 * leftEditorPaintRange of the left one.
 */
data class DiffInterline(
  override val binding: Interline.Binding,
  override val height: LineBasedHeight,
  val id: Long,
  val diffModal: DiffModalEntity,
  val leftEditor: EditorEntity,
  val rightEditor: EditorEntity,
  val leftEditorPaintRange: TextRange,
  val closeable: Boolean,
  val isDeletion: Boolean,
) : Interline {
  /**
   * Unlike DiffFragmentInterline, this one can take focus.
   */
  override val focusable: Boolean = true

  override val propagateEvents: Boolean = true
}
