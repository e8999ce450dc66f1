/*
 * Renders sticky-lines content inside a menu wrapper as a composable function object. On invoke it
 * looks up the plugin scope from the context and uses it to build the menu argument. It hands the
 * twelve stored constructor values, unchanged and in declaration order, to the content object
 * passed to withMenu.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp

import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.components.withMenu
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.editor.GutterLayout

import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport

internal class StickyLinesViewStickyLinesViewClosure1x2(
    private val editorModel: EditorModel,
    private val editorViewportCell: State<EditorViewport>,
    private val parentDataAdjustedCell: ComposeCell<EditorData>,
    private val scrollYCell: ComposeCell<Dp>,
    private val gutterLayout: State<GutterLayout>,
    private val stickyData: StickyData,
    private val lineHeight: Dp,
    private val stickyLinesCount: Int,
    private val paddingTop: Dp,
    private val focusState: (ClosureContext) -> FocusState,
    private val focusedCell: Cell<Boolean>,
    private val extraScroll: Int,
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        // The plugin scope comes from the context at each invocation, not from a constructor
        // field.
        val pluginScope = context.getCurrent(LocalPluginScope)
        // enabled is fixed to false here; the menu argument receives only the plugin scope, while
        // all editor state goes to the content argument.
        context.withMenu(
            StickyLinesViewStickyLinesViewClosure1x2x1(pluginScope),
            enabled = false,
            content = StickyLinesViewStickyLinesViewClosure1x2x2(editorModel, editorViewportCell, parentDataAdjustedCell, scrollYCell, gutterLayout, stickyData, lineHeight, stickyLinesCount, paddingTop, focusState, focusedCell, extraScroll),
        )
    }
}
