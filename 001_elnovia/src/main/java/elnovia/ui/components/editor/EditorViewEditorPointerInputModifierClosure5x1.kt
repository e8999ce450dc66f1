/*
 * Returns a copy of the drag state with dragInsideTabs set to 2.
 */
package elnovia.ui.components.editor

internal object EditorViewEditorPointerInputModifierClosure5x1 : (EditorDragState) -> EditorDragState {
  override fun invoke(dragState: EditorDragState): EditorDragState = dragState.copy(dragInsideTabs = 2)
}
