/*
 * Wraps the supplied search panel view in a boundary of the given context, passing it on unchanged
 * through a further closure.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.core.boundary

internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x1(
    private val searchPanelView: @Composable ElnoviaContext.() -> Unit
) : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(scope: ElnoviaContext) {
        scope.boundary(ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x3x3x1x2x1x1(searchPanelView))
    }
}
