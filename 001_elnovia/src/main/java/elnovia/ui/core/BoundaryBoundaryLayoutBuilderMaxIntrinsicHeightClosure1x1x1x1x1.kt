/*
 * Defers a max-intrinsic-height query: when invoked, it reads the layout builder from its cell and
 * asks it at the captured width.
 */
package elnovia.ui.core

import elnovia.Cell
import elnovia.ElnoviaContext

internal class BoundaryBoundaryLayoutBuilderMaxIntrinsicHeightClosure1x1x1x1x1(
    private val layoutBuilderCell: Cell<LayoutBuilder>,
    private val width: Int
) : (ElnoviaContext) -> Int {

    override fun invoke(context: ElnoviaContext): Int {
        val layoutBuilder = context.read(layoutBuilderCell)
        return layoutBuilder.maxIntrinsicHeight(width)
    }
}
