/*
 * Copies the language id from the current editor data meta into the focus data context. When the
 * meta holds no language id, nothing is put.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewEditorWithGutterViewClosure2(private val editorData: State<EditorData>) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        editorData.value.meta[LanguageIdEditorDataKey]?.let { focusData.put(FleetDataKeys.languageId, it) }
    }
}
