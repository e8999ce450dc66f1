/*
 * Renders the captured row inside a boundary block opened within scope 2024 of the given context,
 * passing the block's receiver to render.
 */
package elnovia.ui.components.tree

import elnovia.ElnoviaContext
import elnovia.ui.components.Row
import elnovia.ui.core.boundary

internal class TreeSlidingPictureLazyColumnKeyedRowLayoutBuildersClosure1x1x2x1x1x1x1x1(
    private val row: Row
) : (ElnoviaContext) -> Unit
{
    override operator fun invoke(c: ElnoviaContext) {
        c.scope(2024) {
            boundary(c) {
                row.render(this)
            }
        }
    }
}
