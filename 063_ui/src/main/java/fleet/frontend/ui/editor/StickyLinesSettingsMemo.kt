/*
 * Returns stickyLinesSettings for the current EditorData, read from the held State on each call.
 * The result may be null.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

private class StickyLinesSettingsMemo(
  val editorDataState: State<EditorData>,
) : (ElnoviaContext) -> StickyLinesSettings? {
  override fun invoke(elnovia: ElnoviaContext): StickyLinesSettings? =
    stickyLinesSettings(editorDataState.value)
}
