/*
 * Renders the left split content with leftSplitModel, inside a modifier that depends on a layout
 * flag read during composition.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import fleet.frontend.IslandsLayoutKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.split.SplitModel
import elnovia.ui.withModifier

internal class WindowViewRenderWindowGridClosure5x1x1x1x3x1(
    private val left: @Composable ElnoviaContext.(SplitModel) -> Unit,
    private val leftSplitModel: SplitModel,
) : @Composable (ElnoviaContext) -> Unit {

    @Composable
    override fun invoke(context: ElnoviaContext) {
        context.withModifier(
            if (IslandsLayoutKeys.panelsPreserveSplitterKey.current) {
                val splitterWidth = context.islandSplitterWidth
                Modifier.padding(bottom = splitterWidth)
            }
            else Modifier
        ) {
            it.left(leftSplitModel)
        }
    }
}
