/*
 * Creates a container node tagged "slidingPictureLazyColumn" from the captured size and id, with
 * null for its last two arguments.
 */
package elnovia.ui.components.tree

import androidx.compose.ui.unit.IntSize
import elnovia.ID

import elnovia.ui.core.ContainerNode

internal class TreeSlidingPictureLazyColumnContainerClosure1x1x2x1x1x1(
    private val nodeSize: IntSize,
    private val id: ID
) : () -> ContainerNode
{
    override operator fun invoke(): ContainerNode {
        return ContainerNode(nodeSize, id, "slidingPictureLazyColumn", null, null)
    }
}
