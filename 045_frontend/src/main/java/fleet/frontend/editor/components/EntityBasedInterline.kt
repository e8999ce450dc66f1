package fleet.frontend.editor.components

import andel.lines.Interline
import andel.lines.LineBasedHeight

/** An interline of the editor layout backed by an [EditorInterlineEntity]. */
data class EntityBasedInterline(
  val entity: EditorInterlineEntity,
  override val binding: Interline.Binding,
  override val height: LineBasedHeight,
  val renderVisually: Boolean,
  val isView: Boolean,
  val isSelectable: Boolean,
  val isEditable: Boolean,
  override val placement: Interline.Placement = Interline.Placement.Inline,
) : Interline {
  override val focusable: Boolean get() = isSelectable || isEditable
}
