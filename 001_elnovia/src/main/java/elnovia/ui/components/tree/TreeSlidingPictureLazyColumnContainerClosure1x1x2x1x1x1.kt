package elnovia.ui.components.tree

import elnovia.ui.core.ContainerNode

internal class TreeSlidingPictureLazyColumnContainerClosure1x1x2x1x1x1(
    private val nodeSize: Long,
    private val id: Int
) : () -> ContainerNode
{
    // Builds the container for the sliding column; the two trailing arguments are always null
    // here.
    override operator fun invoke(): ContainerNode {
        return ContainerNode(nodeSize, id, "slidingPictureLazyColumn", null, null)
    }
}
