/*
 * Returns a copy of the drag state whose current target is the pointer's source-relative position;
 * all other fields are kept.
 */
package elnovia.ui.components.editor

import fleet.compose.theme.events.DragPosition

internal class EditorViewEditorPointerInputModifierClosure14x1(private val position: DragPosition) : (EditorDragState) -> EditorDragState {
  override fun invoke(dragState: EditorDragState): EditorDragState = dragState.copy(dragCurrentTargetPosition = position.sourceRelative)
}
