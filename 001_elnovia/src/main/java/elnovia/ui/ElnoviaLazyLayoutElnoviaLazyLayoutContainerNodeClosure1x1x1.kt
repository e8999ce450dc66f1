/*
 * Defers building a ContainerNode labelled "Lazy Layout" from a captured size and id, with null as
 * the last argument.
 */
package elnovia.ui

import androidx.compose.ui.unit.IntSize
import elnovia.ID
import elnovia.ui.core.ContainerNode

internal class ElnoviaLazyLayoutElnoviaLazyLayoutContainerNodeClosure1x1x1(
    private val size: IntSize,
    private val id: ID
) : () -> ContainerNode {
    override fun invoke(): ContainerNode = ContainerNode(
        size,
        id,
        "Lazy Layout",
        null
    )
}
