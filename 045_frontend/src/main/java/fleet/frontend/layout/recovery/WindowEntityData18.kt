/*
 * Serializable snapshot of one window's saved layout: bounds, screen, scale, split direction, tab
 * groups and maximized state.
 */
package fleet.frontend.layout.recovery

import kotlinx.serialization.Serializable

/**
 * Absent fields decode to their defaults, but scale has none and must be present in the input.
 */
@Serializable
internal data class WindowEntityData18(
    val rect: PRect,
    val screenId: String? = null,
    val scale: Float?,
    val verticalSplit: Boolean = false,
    val tabGroups: List<LayoutInfo18>,
    val maximized: Boolean = false
)
