/*
 * Serializable record of a split panel: each side can hold a tab group or another split, so panels
 * nest into a tree.
 */
package fleet.frontend.layout.recovery

import fleet.frontend.layout.SplitLayout
import kotlinx.serialization.Serializable

/**
 * Child fields and length default to null, so any of them may be missing from encoded data.
 */
@Serializable
internal data class SplitPanelEntityData(
  val visible: Boolean,
  val length: Float? = null,
  val firstChild: TabGroupEntityData? = null,
  val secondChild: TabGroupEntityData? = null,
  val firstChildSplit: SplitPanelEntityData? = null,
  val secondChildSplit: SplitPanelEntityData? = null,
  val active: Int?,
  val splitLayout: SplitLayout,
  val splitRatio: Float?,
)
