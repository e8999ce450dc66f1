package fleet.frontend.layout.recovery

import kotlinx.serialization.Serializable

/**
 * Serializable snapshot of a tab group: its visibility, optional length,
 * child layouts and the active child.
 */
@Serializable
internal data class TabGroupEntityData18(
    val visible: Boolean,
    val length: Float? = null,
    val children: List<LayoutInfo18>,
    val active: Int,
)
