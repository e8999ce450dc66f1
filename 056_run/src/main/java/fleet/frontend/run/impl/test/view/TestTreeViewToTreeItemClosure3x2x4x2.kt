/*
 * Wraps a tree cell layout composable and calls it with the same context, adding nothing else.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.runtime.Composable

import elnovia.ElnoviaContext

internal class TestTreeViewToTreeItemClosure3x2x4x2(
    private val treeCellLayout: @Composable (ElnoviaContext) -> Unit
) : @Composable (ElnoviaContext) -> Unit {
    @Composable override fun invoke(context: ElnoviaContext) {
        treeCellLayout(context)
    }
}
