/*
 * A composable closure that reads the layout builder from its cell and performs layout with it
 * under the captured constraints.
 */
package elnovia.ui.core

import androidx.compose.runtime.Composable

import androidx.compose.ui.unit.Constraints
import elnovia.Cell
import elnovia.ElnoviaContext

internal class BoundaryBoundaryLayoutBuilderMeasureLayoutThunkStateClosure1x1x1x1x1(
    private val layoutBuilderCell: Cell<LayoutBuilder>,
    private val constraints: Constraints
) : @Composable (ElnoviaContext) -> LayoutThunk {

    @Composable override fun invoke(context: ElnoviaContext): LayoutThunk {
        return context.performLayout(
            context.read(layoutBuilderCell),
            constraints
        )
    }

}
