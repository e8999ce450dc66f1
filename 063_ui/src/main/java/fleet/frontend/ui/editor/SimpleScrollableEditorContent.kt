/*
 * Builds the scrollable editor: scrollableEditorContent resolves the vertical and horizontal
 * scroll cells from the editor data and passes them, with every view lambda, to the column content
 * inside a Column. simpleScrollableEditorContent returns a composable lambda that hands a given
 * editor data state and the model to scrollableEditor.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.State
import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InputMethodHandler

@Composable
internal fun ElnoviaContext.scrollableEditorContent(
    editorData: State<EditorData>,
    statusBarData: State<EditorStatusBarData>,
    isEditorViewFocused: Cell<Boolean>,
    fileStatusAndProblemsView: ElnoviaContext.(problemsViewParams: ProblemsViewParams) -> Unit,
    editorModel: EditorModel,
    overrideInputMethodHandler: InputMethodHandler? = null,
    stickyLinesView: ElnoviaContext.(params: StickyLinesParams) -> Unit,
    templateChooserView: FocusTargetScope.() -> Unit,
    searchPanelView: ElnoviaContext.() -> Unit,
    runDebugPanelView: ElnoviaContext.() -> Unit,
) {
    // Both providers read the editor's metadata, so the cells come from the editor data when
    // present and from new empty states otherwise; the vertical one may be inverted by a setting.
    val verticalScrollState = memo(verticalScrollStateProvider(editorData))
    val horizontalScrollState = memo(horizontalScrollStateProvider(editorData))

    // The Column supplies the ColumnScope that the content function is declared on.
    Column {
        ScrollableEditorColumnContent(
            editorData = editorData,
            statusBarData = statusBarData,
            isEditorViewFocused = isEditorViewFocused,
            verticalScrollState = verticalScrollState,
            horizontalScrollState = horizontalScrollState,
            fileStatusAndProblemsView = fileStatusAndProblemsView,
            editorModel = editorModel,
            overrideInputMethodHandler = overrideInputMethodHandler,
            stickyLinesView = stickyLinesView,
            templateChooserView = templateChooserView,
            searchPanelView = searchPanelView,
            runDebugPanelView = runDebugPanelView,
        )
    }
}

// Shows the editor for the consumed editor data with all optional parts left at their defaults.
internal fun simpleScrollableEditorContent(editorModel: EditorModel): @Composable ElnoviaContext.(State<EditorData>) -> Unit {
    return { editorDataState ->
        scrollableEditor(editorDataState, editorModel)
    }
}
