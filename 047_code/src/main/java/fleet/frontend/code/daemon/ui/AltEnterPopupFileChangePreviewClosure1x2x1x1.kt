/*
 * Renders the changed file's editor entity inside an Elnovia context, using the given editor data
 * state and an empty OpenMap.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State

import fleet.frontend.ui.editor.editorEntityView
import fleet.util.openmap.OpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData

internal class AltEnterPopupFileChangePreviewClosure1x2x1x1(
    private val fileInfo: ChangedFile,
    private val editorDataState: State<EditorData>,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(withModifier: ElnoviaContext): Unit = with(withModifier) {
        // The State object is passed on as is; its value is not read here.
        editorEntityView(
            fileInfo.editorEntity,
            editorDataState,
            OpenMap { }
        )
    }
}
