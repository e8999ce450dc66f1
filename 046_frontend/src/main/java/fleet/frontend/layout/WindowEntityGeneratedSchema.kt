/*
 * Holds twenty WindowEntity attribute ids, one Long per property, and acts as the EntityFactory
 * for WindowEntity. The ids are positional constructor parameters, so callers must pass them in
 * exactly this order.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class WindowEntityGeneratedSchema(
  val focusCounterAttr: Long,
  val parentAttr: Long,
  val useCounterAttr: Long,
  val bottomPanelAttr: Long,
  val defaultTitleAttr: Long,
  val expectingToBeReusedAttr: Long,
  val focusPlaceAttr: Long,
  val focusedAttr: Long,
  val headerAttr: Long,
  val idAttr: Long,
  val lastFocusedPanelAttr: Long,
  val leftPanelAttr: Long,
  val mainPanelAttr: Long,
  val overlayOrderAttr: Long,
  val renamingWorkspaceAttr: Long,
  val repaintFlashingEnabledAttr: Long,
  val rightPanelAttr: Long,
  val skeletonAttr: Long,
  val uiInspectorEnabledAttr: Long,
  val windowIdToReuseAttr: Long
) : EntityFactory {
  /**
   * Passes this schema to each new instance, so that instance can reach these attribute ids.
   */
  override fun create(eid: Int, initialized: Boolean): Entity = WindowEntityGeneratedImpl(eid, initialized, this)
}
