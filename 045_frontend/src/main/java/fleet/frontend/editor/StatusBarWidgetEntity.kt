/*
 * Stores a status bar widget's id, group, placement requests and render function as required
 * transient attributes, which the entity reads back through delegated properties.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType

import fleet.common.document.EditorEntity

import elnovia.ElnoviaContext

data class StatusBarWidgetEntity(override val eid: Int) : Entity {

  companion object : EntityType<StatusBarWidgetEntity>(StatusBarWidgetEntity::class, ::StatusBarWidgetEntity) {
    val idAttr = requiredTransient<String>("id")

    val widgetGroupAttr = requiredTransient<WidgetGroup>("widgetGroup")

    val placementRequestsAttr = requiredTransient<Set<WidgetPlacement>>("placementRequests")

    /**
     * The render function takes a non-null EditorEntity, whereas StatusBarWidget.render accepts
     * null.
     */
    val renderAttr = requiredTransient<ElnoviaContext.(EditorEntity) -> Unit>("render")
  }

  val id by idAttr
  val widgetGroup by widgetGroupAttr
  val placementRequests by placementRequestsAttr
  val renderFunction by renderAttr
}
