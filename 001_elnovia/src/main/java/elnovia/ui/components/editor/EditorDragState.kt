package elnovia.ui.components.editor

import andel.editor.AnchorId
import androidx.compose.ui.unit.DpOffset

/** Anchors that keep one caret's offset and both ends of its selection while text is dragged. */
data class CaretAnchor(
  val offset: AnchorId,
  val selectionStart: AnchorId,
  val selectionEnd: AnchorId,
)

/**
 * The state of a drag of selected text inside an editor: where it started and is now, the anchors
 * that follow the origin, the drop target and the carets, and [dragInsideTabs], the kind of drag
 * the pointer handlers last reported (0 before any).
 */
data class EditorDragState(
  val dragInsideTabs: Int = 0,
  val dragStartTargetPosition: DpOffset? = null,
  val dragCurrentTargetPosition: DpOffset? = null,
  val originAnchor: AnchorId? = null,
  val lastTargetAnchor: AnchorId? = null,
  val originalCaretAnchors: List<CaretAnchor> = emptyList(),
)
