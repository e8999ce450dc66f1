/*
 * Fills the focus data for the editor with a one-element file list, when the editor metadata
 * carries a file address, and with the editor's foldable regions in every case.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.State
import fleet.api.FileAddress
import fleet.compose.foundation.FocusDataContext
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.navigation.ContextFile
import fleet.frontend.navigation.ContextFileType
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.EditorData

private class PutFocusData(val editorDataState: State<EditorData>) : (FocusDataContext) -> Unit {
    override fun invoke(focusData: FocusDataContext) {
        // Without a FileAddressEditorDataKey entry in meta, FleetDataKeys.files is not put at all.
        editorDataState.value.meta[FileAddressEditorDataKey]?.let { fileAddress: FileAddress ->
            focusData.put(FleetDataKeys.files, listOf(ContextFile(fileAddress, ContextFileType.File)))
        }
        focusData.put(CommonDataKeys.foldableRegions, editorDataState.value.foldableRegions)
    }
}
