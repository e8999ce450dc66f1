package fleet.frontend.run.impl.test.view

import elnovia.ElnoviaContext

/**
 * Runs the given tree cell layout unchanged.
 */
internal class TestTreeViewToTreeItemClosure3x2x4x2(
    private val treeCellLayout: (ElnoviaContext) -> Unit
) : (ElnoviaContext) -> Unit {
    override fun invoke(context: ElnoviaContext) {
        treeCellLayout(context)
    }
}
