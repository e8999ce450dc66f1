/*
 * Supplies a fresh EditorDragState built with its default arguments.
 */
package elnovia.ui.components.editor

internal object EditorViewEditorPointerInputModifierDragStateCellClosure : () -> EditorDragState {
  override fun invoke(): EditorDragState = EditorDragState()
}
