package fleet.frontend.ui.editor

import androidx.compose.runtime.MutableState
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorViewport

/**
 * Reports true only while the held viewport state contains an EditorViewport, reading it again on
 * each call.
 */
private class ViewportPresentMemo(
  val viewportState: MutableState<EditorViewport?>,
) : (ElnoviaContext) -> Boolean {
  override fun invoke(elnovia: ElnoviaContext): Boolean =
    viewportState.value != null
}
