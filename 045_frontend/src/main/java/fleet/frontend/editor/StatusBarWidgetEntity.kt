package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

data class StatusBarWidgetEntity(override val eid: Int) : Entity {

  companion object : EntityType<StatusBarWidgetEntity>(StatusBarWidgetEntity::class, ::StatusBarWidgetEntity) {
    /**
     * All four attributes are required and transient, so each entity must set every one.
     */
    val IdAttr = requiredTransient<String>("id")

    val WidgetGroupAttr = requiredTransient<WidgetGroup>("widgetGroup")

    val PlacementRequestsAttr = requiredTransient<Set<WidgetPlacement>>("placementRequests")

    /**
     * Unlike StatusBarWidget.render, this takes a non-null EditorEntity, so callers without an
     * editor cannot invoke it.
     */
    val RenderAttr = requiredTransient<ElnoviaContext.(EditorEntity) -> Unit>("render")
  }

  val id by IdAttr
  val widgetGroup by WidgetGroupAttr
  val placementRequests by PlacementRequestsAttr
  val renderFunction by RenderAttr
}
