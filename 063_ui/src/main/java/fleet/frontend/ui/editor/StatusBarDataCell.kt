/*
 * Builds a cell holding the status bar data, or null when no data State is given.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import fleet.compose.runtime.ComposeCell
import fleet.compose.runtime.rememberCell

import elnovia.Cell
import elnovia.ElnoviaContext

@Composable
internal fun ElnoviaContext.statusBarData(statusBarData: State<EditorStatusBarData>?, isEditorViewFocused: Cell<Boolean>): ComposeCell<EditorStatusBarData?> = rememberCell {
    statusBarData?.let { data ->
        data.value.run {
            // Enabled only when the data enables it and the editor view is focused.
            copy(isStatusBarEnabled = isStatusBarEnabled && read(isEditorViewFocused))
        }
    }
}
