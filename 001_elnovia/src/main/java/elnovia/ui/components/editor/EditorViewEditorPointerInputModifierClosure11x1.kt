/*
 * Ignores the hover data it receives and always returns null.
 */
package elnovia.ui.components.editor

internal object EditorViewEditorPointerInputModifierClosure11x1 : (EditorHoverData?) -> EditorHoverData? {
  override fun invoke(hoverData: EditorHoverData?): EditorHoverData? = null
}
