/*
 * Fills a focus data context from the current editor data. It publishes the file address as the
 * context's files when one is present, and it always publishes the foldable regions.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.EditorData

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x1(
    private val editorDataState: State<EditorData>,
) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        val editorData: EditorData by editorDataState
        // With no file address in the metadata, the files key is left unset rather than given an
        // empty list.
        editorData.meta[FileAddressEditorDataKey]?.let { fileAddress ->
            focusData.put(FleetDataKeys.files, listOf(ContextFile(fileAddress, ContextFileType.File)))
        }
        focusData.put(CommonDataKeys.foldableRegions, editorDataState.value.foldableRegions)
    }
}
