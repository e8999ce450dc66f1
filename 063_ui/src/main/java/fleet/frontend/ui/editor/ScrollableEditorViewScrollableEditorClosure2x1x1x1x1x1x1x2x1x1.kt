package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.EditorRenderingSettingsKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Whether the editor is centered: distraction-free mode or horizontal centering is on in the
 * settings of the editor data; a missing setting counts as off.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x1(private val editorDataState: State<EditorData>) : (ElnoviaContext) -> Boolean {
  override fun invoke(memo: ElnoviaContext): Boolean {
    val settings = editorDataState.value.settings
    return settings[EditorRenderingSettingsKeys.distractionFreeMode.toEditorSettingsKey()] == true ||
           settings[EditorRenderingSettingsKeys.centerEditorHorizontally.toEditorSettingsKey()] == true
  }
}
