/*
 * Reports whether the editor settings turn on distraction-free mode or horizontal centering,
 * reading the current EditorData from the held State on each call.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.frontend.editor.EditorRenderingSettingsKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

/**
 * Returns whether distraction-free mode or horizontal centering is enabled in the editor settings.
 */
private class CenteredOrDistractionFreeMemo(
    val editorDataState: State<EditorData>,
) : (ElnoviaContext) -> Boolean {
    override fun invoke(elnovia: ElnoviaContext): Boolean {
        val data = editorDataState.value
        // A missing key or any value other than true counts as off, and the centering key is read
        // only when distraction-free mode is not true.
        return data.settings[EditorRenderingSettingsKeys.distractionFreeMode.toEditorSettingsKey()] == true ||
            data.settings[EditorRenderingSettingsKeys.centerEditorHorizontally.toEditorSettingsKey()] == true
    }
}
