package fleet.frontend.ui.editor

import androidx.compose.runtime.State

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

/**
 * The editor of the status bar data, or null when the status bar belongs to no editor.
 */
internal class EditorStatusBarStatusBarButtonsEditorClosure1x1x1(
  private val statusBarData: State<EditorStatusBarData>,
) : (ElnoviaContext) -> EditorEntity? {
  override fun invoke(context: ElnoviaContext): EditorEntity? = statusBarData.value.editor
}
