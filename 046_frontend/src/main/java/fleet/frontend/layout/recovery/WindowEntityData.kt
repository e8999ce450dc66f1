package fleet.frontend.layout.recovery

import kotlinx.serialization.Serializable

/**
 * Saved state of one window: its rectangle and screen, and either the four panels (left, main,
 * bottom, right) or, for data migrated from the older form, its tab groups.
 */
@Serializable
internal data class WindowEntityData(
  val rect: PRect,
  val screenId: String? = null,
  val scale: Float? = null,
  val verticalSplit: Boolean = false,
  val tabGroups: List<TabGroupEntityData>? = null,
  val panels: List<SplitPanelEntityData>? = null,
  val maximized: Boolean = false,
  val fullScreen: Boolean = false,
)
