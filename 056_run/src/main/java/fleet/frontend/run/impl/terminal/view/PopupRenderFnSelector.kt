package fleet.frontend.run.impl.terminal.view

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorPopup

/**
 * Yields null when there is no popup.
 */
internal object PopupRenderFnSelector : (EditorPopup?) -> ((ElnoviaContext) -> Unit)? {
  override fun invoke(editorPopup: EditorPopup?): ((ElnoviaContext) -> Unit)? = editorPopup?.renderFn
}
