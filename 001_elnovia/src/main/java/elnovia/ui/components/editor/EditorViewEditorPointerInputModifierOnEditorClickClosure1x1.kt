/*
 * Returns a copy of the drag state with dragInsideTabs set to 1; nothing else changes.
 */
package elnovia.ui.components.editor

internal object EditorViewEditorPointerInputModifierOnEditorClickClosure1x1 : (EditorDragState) -> EditorDragState {
  override fun invoke(dragState: EditorDragState): EditorDragState = dragState.copy(dragInsideTabs = 1)
}
