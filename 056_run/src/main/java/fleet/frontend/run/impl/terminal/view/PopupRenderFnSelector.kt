/*
 * Maps an editor popup to its render function, and yields null when there is no popup to show.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorPopup

internal object PopupRenderFnSelector : (EditorPopup?) -> (@Composable (ElnoviaContext) -> Unit)? {
  override fun invoke(editorPopup: EditorPopup?): (@Composable (ElnoviaContext) -> Unit)? = editorPopup?.renderFn
}
