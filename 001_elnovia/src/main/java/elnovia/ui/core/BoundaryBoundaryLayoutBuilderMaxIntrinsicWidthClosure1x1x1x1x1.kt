/*
 * Defers a max-intrinsic-width query: when invoked, it reads the layout builder from its cell and
 * asks it at the captured height.
 */
package elnovia.ui.core

import elnovia.Cell
import elnovia.ElnoviaContext

internal class BoundaryBoundaryLayoutBuilderMaxIntrinsicWidthClosure1x1x1x1x1(
    private val layoutBuilderCell: Cell<LayoutBuilder>,
    private val height: Int
) : (ElnoviaContext) -> Int {

    override fun invoke(context: ElnoviaContext): Int {
        val layoutBuilder = context.read(layoutBuilderCell)
        return layoutBuilder.maxIntrinsicWidth(height)
    }
}
