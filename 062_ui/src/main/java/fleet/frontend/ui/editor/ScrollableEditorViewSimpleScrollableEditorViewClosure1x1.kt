/*
 * Adapts an editor model into a composable that takes a context and an editor data state and
 * renders scrollableEditor with both.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal class ScrollableEditorViewSimpleScrollableEditorViewClosure1x1(private val editorModel: EditorModel) : @Composable (ElnoviaContext, State<EditorData>) -> Unit {
    @Composable
    override fun invoke(cellConsumer: ElnoviaContext, editorDataState: State<EditorData>) {
        // The model is fixed when the object is made, while the data state comes with each call.
        cellConsumer.scrollableEditor(
            editorData = editorDataState,
            editorModel = editorModel
        )
    }
}
